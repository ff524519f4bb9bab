/*
 * Holds one leaderboard entry as public fields, keeping the full name private and offering a
 * shortened form for display.
 */
package com.lanvario.social.game;

public class GamePlayer{
	public String id;
	private String name;
  public String score; // 排行数值是可以转换成字符串的。
  public String rank;
  public String iconUri;
  public String imageUri;
	public long rankInt;
	
	public GamePlayer(String id, String name, String score, String rank, String iconUri, String imageUri, long rankInt) {
		this.id = id;
		this.name = name;
    this.score = score;
    this.rank = rank;
    this.iconUri = iconUri;
    this.imageUri = imageUri;
		this.rankInt = rankInt;
	}
	
	public String getName(){
		return name;
	}
	
	public String getNickName() {
	  if (name == null) return "";
	  // Takes the text before the first space and cuts it to nine characters when it has ten or
	  // more. For example, "Alexandrina Smith" gives "Alexandri".
	  String[] nick_name = name.split(" ");
	  String nick = nick_name[0];
	  if (nick.length() >= 10) { // 取到第九位
      nick = nick.substring(0, 9);
    }
	  return nick;
  }
	
}
