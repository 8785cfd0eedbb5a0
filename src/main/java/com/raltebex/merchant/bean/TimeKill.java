/*
 * Holds one timed-sale entry with an id, image link, position index, start time, state, time
 * value, total, link and pid, all as public fields with matching getters and setters. It extends
 * Base, and toString prints every field in its own order for logging.
 */
package com.raltebex.merchant.bean;

public class TimeKill extends Base {

	public String id;
	public String imageUrl;
	public int index;
	public String pid;
	public String startTime;
	public String state;
	/**
	 * Boxed Long, so an unset time stays null and unboxing it into a long would throw, while the
	 * int fields index and total default to 0.
	 */
	public Long time;
	public int total;
	public String url;
	
	
	public String getId() {
		return id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getIndex() {
		return index;
	}
	public String getPid() {
		return pid;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getState() {
		return state;
	}
	public Long getTime() {
		return time;
	}
	public int getTotal() {
		return total;
	}
	public String getUrl() {
		return url;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		// Fields print in a different order from their declaration, and null strings show as
		// 'null' inside the quotes.
		return "TimeKill{" +
				"id='" + id + '\'' +
				", startTime='" + startTime + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", state='" + state + '\'' +
				", time=" + time +
				", total=" + total +
				", index=" + index +
				", url='" + url + '\'' +
				", pid='" + pid + '\'' +
				'}';
	}
	
	
}
