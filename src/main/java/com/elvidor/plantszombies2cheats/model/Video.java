package com.elvidor.plantszombies2cheats.model;

/**
 * One entry of a list: its title, the link it opens and the address of its preview image.
 */
public class Video {

	/**
	 * Fields stay null until set; nothing here checks or copies them.
	 */
	private String title;

	/**
	 * In line.whoblocked.model.Video this holds a phone number, not a link.
	 */
	private String link;

	private String preview;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}
}
