package app.mapdata.db;

/** A row of the school table; MapDao writes it and SchoolLoader reads it. */
public final class SchoolEntity {
    public int id;
    public String name;
    public String xqName;
    public int xqdId;
    public String adName;
    public int addId;
    public String icon;
    public int categoryCode;
    public int ownerCode;
    public String poiId;
    /** Stored in the REAL columns x and y of school. */
    public float coordX;
    public float coordY;
    public String address;
    public String tag1;
    public String tag2;
    public String tag3;
    public String tag4;
    public String tag5;
    public String tags;
}
