/*
 * Holds the messages table column names, which are shared by the CREATE statement in
 * MySQLiteHelper and by every insert and query in MessageDataSource.
 */
package com.ixvadex.panga.database;

public class TableView
{
    public static class MessageColumn
    {

	public static String msgId = "msgId";
	public static String msgFrom = "msgFrom";
	public static String msgTo = "msgTo";
	public static String msgStatus = "msgStatus";
	public static String msgTxt = "msgTxt";
	public static String msgIdentifier = "msgIdentifier";
	public static String msgTime = "msgTime";
	/**
	 * The Java name differs from the stored column, which is "name", as with contactId below.
	 */
	public static String senderName = "name";
	public static String contactId = "contactid";

    }

}
