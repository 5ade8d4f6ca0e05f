/*
 * Application subclass that sets up chat, storage and debugging libraries once per process, then
 * serves as a process-wide holder for state that screens share. onCreate initializes preferences
 * and SendBird, publishes the static instance, then configures Realm, Stetho and QuickBlox. The
 * remaining fields are plain in-memory values that one caller stores with a setter and another
 * reads back through getInstance. They are lost when the process ends.
 */
package com.calvemex.njoud.core;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.models.CommonSendBirdObject;
import com.calvemex.njoud.models.response.Product.ExtraImage;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.core.StoringMechanism;
import com.quickblox.users.model.QBUser;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBird;
import com.uphyca.stetho_realm.RealmInspectorModulesProvider;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CoreApplication extends MultiDexApplication {

    public static final String VERSION = "3.0.39";

    /**
     * Assigned only in onCreate, so it stays null until the platform has created the application.
     */
    private static CoreApplication instance;
    private ArrayList<String> navFlow;
    // SendBird application id
    private static final String APP_ID = "YOUR_SENDBIRD_APP_ID";
    /**
     * Holds no value until a caller sets it. Like the fields below, it is not persisted.
     */
    private QBUser qbUser;
    private ArrayList<QBUser> userList;
    private QBPrivacyList privacyList;
    private List<SizeGraphicsModel> sizeGraphics;
    private CommonSendBirdObject user;
    private List<ExtraImage> images;
    private  BaseMessage baseMessage;

    /**
     * Returns the object assigned in onCreate. A call made before that returns null.
     */
    public static synchronized CoreApplication getInstance() {
        return instance;
    }


    public ArrayList<String> getNavFlow() {
        return navFlow;
    }

    public void setNavFlow(ArrayList<String> navFlow) {
        this.navFlow = navFlow;
    }

    public QBUser getQbUser() {
        return qbUser;
    }

    public void setQbUser(QBUser qbUser) {
        this.qbUser = qbUser;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex has to be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtils.init(getApplicationContext());
        SendBird.init(APP_ID, getApplicationContext());
        MultiDex.install(this);
        // Assigned only after PreferenceUtils and SendBird are initialized, so code run during
        // those two calls still sees a null getInstance.
        instance = this;

        Realm.init(this);
        // Schema version 0 together with deleteRealmIfMigrationNeeded means that any change to the
        // model wipes the stored Realm data instead of migrating it.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("default.realm")
                .schemaVersion(0)
                .deleteRealmIfMigrationNeeded()
                .build();
        // Later calls to Realm.getDefaultInstance open the database with this configuration.
        Realm.setDefaultConfiguration(config);
        // Enables dumpapp and the WebKit inspector, and the Realm module makes the Realm databases
        // browsable in the inspector.
        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(RealmInspectorModulesProvider.builder(this).build())
                        .build());

        // The storing mechanism is set before init is called, and the account key is set after it.
        QBSettings.getInstance().setStoringMehanism(StoringMechanism.SECURED);
        QBSettings.getInstance().init(getApplicationContext(), "YOUR_QB_APP_ID", "YOUR_QB_AUTH_KEY", "YOUR_QB_AUTH_SECRET");
        QBSettings.getInstance().setAccountKey("YOUR_QB_ACCOUNT_KEY");
    }


    public void setSizeGraphics(List<SizeGraphicsModel> sizeGraphics) {
        this.sizeGraphics = sizeGraphics;
    }

    public QBPrivacyList getPrivacyList() {
        return privacyList;
    }

    public void setPrivacyList(QBPrivacyList privacyList) {
        this.privacyList = privacyList;
    }

    public ArrayList<QBUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<QBUser> userList) {
        this.userList = userList;
    }

    public List<ExtraImage> getImages() {
        return images;
    }

    public void setImages(List<ExtraImage> images) {
        this.images = images;
    }

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    public void setBaseMessage(BaseMessage baseMessage) {
        this.baseMessage = baseMessage;
    }

    /**
     * Returns the object stored by setUser.
     */
    public CommonSendBirdObject getUser_2() {
        return user;
    }

    public void setUser(CommonSendBirdObject user) {
        this.user = user;
    }
}
