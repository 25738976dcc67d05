package app.mapdata.db;

/**
 * 用户数据访问接口。
 *
 * @see UserDao 用户数据管理
 */
public interface EntityDao {
}
