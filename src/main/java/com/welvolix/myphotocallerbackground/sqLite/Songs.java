/*
 * Holds one song's id, raw resource name and display name; getName returns the raw name and
 * getshowName the display name. The two-argument constructor leaves the id null, which insertData
 * does not need since SQLite assigns it.
 */
package com.welvolix.myphotocallerbackground.sqLite;

public class Songs  {
    public String _id;
    public String _rawname;
    public String _origionalname;

    public String getID(){
        return this._id;
    }

    public void setID(String _id){
        this._id = _id;
    }

    public String getName(){
        return this._rawname;
    }

    public void setName(String _rawname){
        this._rawname = _rawname;
    }

    public String getshowName(){
        return this._origionalname;
    }

    public void setshowName(String _origionalname){
        this._origionalname = _origionalname;
    }

    public Songs(){

    }

    public Songs(String id, String rname, String oname){
        this._id = id;
        this._rawname = rname;
        this._origionalname = oname;
    }

    public Songs(String rname, String oname){
        this._rawname = rname;
        this._origionalname = oname;
    }

}
