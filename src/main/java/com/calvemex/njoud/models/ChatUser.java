/*
 * Realm record linking an integer user id, the primary key, to a profile picture URL. The second
 * constructor argument is stored as that URL.
 */
package com.calvemex.njoud.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatUser extends RealmObject {

    @PrimaryKey
    private Integer id;

    private String porfilePictureUrl;

    /**
     * Realm needs this no-argument constructor to create instances when it reads records.
     */
    public ChatUser(){}

    public ChatUser(Integer id, String customData){
        this.id = id;
        this.porfilePictureUrl = customData;
    }

    public String getPorfilePictureUrl(){
        return porfilePictureUrl;
    }

    public void setPorfilePictureUrl(String data){
        this.porfilePictureUrl = data;
    }

    public Integer getId(){
        return id;
    }

    public void setId(Integer id){
        this.id = id;
    }

}
