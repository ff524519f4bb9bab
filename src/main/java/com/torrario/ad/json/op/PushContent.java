package com.torrario.ad.json.op;

public class PushContent extends App{
	
	public int style;//0--default 1--mul-lines  package_name count 
	public int audio;
	public int vibrate;
	
	public String[] excludes;
}
