/*
 * Applies the stored app language to fragments that extend this class, and forwards
 * progress-dialog requests to the host activity. On create and on resume it reads the language
 * from shared preferences, then sets the matching Locale as the default and in the Resources
 * configuration, all before calling super. The dialog helpers go through the listener captured in
 * onAttach; without a listener they do nothing or return false.
 */
package com.calvemex.njoud.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPrefKeys;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.utilities.Utils;

import java.util.Locale;

public class BaseFragment extends Fragment {

    /**
     * Set only in onAttach, and only when the host context implements the interface. Otherwise it
     * stays null, and every helper below checks for that.
     */
    BaseFragmentInteractionListener mBaseFragmentInteractionListener;

    Toast toast;

    public interface BaseFragmentInteractionListener {


        void removeHeaderFooter(boolean remove);
        void showDialog();
        void dismissDialog();
        void showSnackBar(String message);
        Boolean isDialogShowing();
        void goBack();
        void goHome();
        void showDialogMessage(String message);
        void onFragmentCreated(String englishTag, String arabicTag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Built before setLocaleLanguage and super.onCreate. A Toast made with this constructor
        // has no view yet, so the first showToast falls into the catch and replaces it with a
        // makeText toast.
        toast = new Toast(getContext());
        setLocaleLanguage();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        setLocaleLanguage();
        super.onResume();
    }

    protected void showToast(String message){
        boolean isShown = false;
        try{
            // If conversion throws, the message is used unchanged.
            message = Utils.singleHtmlConvert(message);
        }catch (Exception ignored){
        }
        try{
            // If the toast is already visible, only its text changes and show() is skipped below.
            // Any failure here, such as a null view, leaves isShown false, so the freshly made
            // toast is shown.
            isShown = toast.getView().isShown();     // true if visible
            toast.setText(message);
        }
        catch (Exception e) {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        }
        if (!isShown) toast.show();

    }


    protected void setLocaleLanguage() {
        // To set the locale language according to the language stored in shared preferences
        // So that it can manage the configuration change in change fragment
        String language = SharedPreferenceHandler.getInstance(getContext()).getString(SharedPrefKeys.LANGUAGE);
        Locale myLocale;
        // Putting the constant on the left makes a missing (null) preference select English, as
        // does any value other than ARABIC.
        if (Constant.Language.ARABIC.equals(language)){
            myLocale = new Locale(ConfigFile.ARABIC_CODE);
        }else {
            myLocale = new Locale(ConfigFile.ENGLISH_CODE);
        }
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.setLocale(myLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragmentInteractionListener){
            mBaseFragmentInteractionListener = (BaseFragmentInteractionListener) context;
        }
    }

    protected void showDialog(){
        if (mBaseFragmentInteractionListener!=null)
        mBaseFragmentInteractionListener.showDialog();
    }

    protected void dismissDialog(){
        if (mBaseFragmentInteractionListener!=null)
        mBaseFragmentInteractionListener.dismissDialog();
    }

    protected boolean isDialogShowing() {
        if (mBaseFragmentInteractionListener !=null)
            return mBaseFragmentInteractionListener.isDialogShowing();
        else
            return false;
    }
}
