/*
 * Serializable record of one contact: an int id, a photo URI, a name, a mail string, a list of
 * phone numbers, a like flag, a long edit id, a lookup key and a group-membership flag. Three
 * constructors cover a full record with membership, a full record without it, and a record holding
 * only numbers. Every field except inGroup has a plain setter, and inGroup is changed through
 * setInGroup.
 */
package tools.techno.videoringtoneforincomingcall.other.module5;

import java.io.Serializable;
import java.util.ArrayList;

public class MembeRModel implements Serializable {
    private int id;
    private String name;
    /**
     * A contact can have several numbers; the field holds the very list the caller passed, so the
     * caller and the record share it.
     */
    private ArrayList<String> number;
    private boolean like;
    private String mail;
    /**
     * Kept apart from id and wider than it; the numbers-only constructor sets both to 1.
     */
    private long idEdit;
    private String lookUpKey;
    private String photoUri;
    private boolean inGroup;


    /**
     * The only constructor that lets the caller set inGroup. Its argument order differs from the
     * next one: here mail comes before number, and there it follows like.
     */
    public MembeRModel(int id, String photoUri, String name, String mail, ArrayList<String> number, boolean like, long idEdit, String lookUpKey, boolean inGroup) {
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        this.mail = mail;
        this.number = number;
        this.like = like;
        this.idEdit = idEdit;
        this.lookUpKey = lookUpKey;
        this.inGroup = inGroup;
    }

    /**
     * Leaves inGroup false, so a record built here only joins a group through a later setInGroup
     * call.
     */
    public MembeRModel(int id, String photoUri, String name, ArrayList<String> number, boolean like, String mail, long idEdit, String lookUpKey) {
        this.mail = mail;
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        this.number = number;
        this.like = like;
        this.idEdit = idEdit;
        this.lookUpKey = lookUpKey;
        this.inGroup = false;
    }

    /**
     * Number-only record. It gets placeholder ids of 1, empty strings elsewhere and inGroup false.
     */
    public MembeRModel(ArrayList<String> number) {
        this.id = 1;
        this.photoUri = "";
        this.name = "";
        this.mail = "";
        this.number = number;
        this.like = false;
        this.idEdit = 1;
        this.lookUpKey = "";
        this.inGroup = false;
    }


    /**
     * Only the first constructor or setInGroup can make this true.
     */
    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public int getId() {
        return id;
    }

    public long getIdEdit() {
        return idEdit;
    }

    public boolean isLike() {
        return like;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so adding or removing numbers through it changes this
     * record.
     */
    public ArrayList<String> getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdEdit(long idEdit) {
        this.idEdit = idEdit;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Swaps the list reference without any check, so a null list is accepted and later reads of
     * getNumber return it.
     */
    public void setNumber(ArrayList<String> number) {
        this.number = number;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

}
