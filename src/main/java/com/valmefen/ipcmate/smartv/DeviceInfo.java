/*
 * Holds one device row with public fields that callers read and change directly.
 */
package com.valmefen.ipcmate.smartv;

/**
 * One device row of the database, with the UUID that ties it to its camera in Main.CameraList.
 */
public class DeviceInfo
{
	/**
	 * The row's _id.
	 */
	public long DBID;
	/**
	 * Generated fresh by Main for each load, so it links list entries only within the running
	 * process and is never stored.
	 */
	public String UUID;
	public String NickName;
	public String UID;
	public String View_Account;
	public String View_Password;

	public DeviceInfo(long db_id, String uuid, String nickname, String uid, String view_acc, String view_pwd)
	{
		DBID = db_id;
		UUID = uuid;
		NickName = nickname;
		UID = uid;
		View_Account = view_acc;
		View_Password = view_pwd;
	}
}
