/*
 * Plain holder for one community row, whose public fields MapDao binds to the community table's
 * columns.
 */
package app.mapdata.db;

public final class CommunityEntity {
    public int id; // 主键

    public String name; // 小区名称
    public int xqdId;
    public int addId;
    public String poiId;
    public float coordX;
    public float coordY;
    public String address; // 详细地址

}
