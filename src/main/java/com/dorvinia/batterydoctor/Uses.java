package com.dorvinia.batterydoctor;

/**
 * One row of the battery_level table. A charging sample is kept in time and a discharging sample
 * in level, both as text.
 */
public class Uses {

	private int id;
	private String time;
	private String level;

	public Uses() {
	}

	public Uses(String time, String level) {
		this.time = time;
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
