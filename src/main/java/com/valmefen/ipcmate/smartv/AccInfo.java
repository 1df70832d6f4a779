package com.valmefen.ipcmate.smartv;

/**
 * 
 * @brief
 * 帐号信息类 AccInfo
 * <li>数据库ID</li>
 * <li>UID</li>
 * <li>昵称</li>
 */
public class AccInfo 
{
	public long DBID;
	public String UID;
	public String NickName;
	
	/**
	 * 构造类
	 *
	 * @param
	 * db_id 数据库ID
	 * @param
	 * uid UID
	 * @param
	 * acc_name 设备昵称
	 */
	public AccInfo(long db_id, String uid, String acc_name)
	{
		// The arguments are stored as given, with no null or empty check.
		DBID = db_id;
		UID = uid;
		NickName = acc_name;
	}
}
