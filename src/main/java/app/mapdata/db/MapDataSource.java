package app.mapdata.db;

/** The map's local school and community rows; MapDao is its Room implementation. */
public interface MapDataSource {
}
