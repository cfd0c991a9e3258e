package com.seltetor.models;

/**
 * One entry of the multi-property home: its label and link target (an http link or a route such
 * as "/directory" or "/login").
 */
public class MultiComponent {
	private String name;
	private String targetLink;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTargetLink() { return targetLink; }
	public void setTargetLink(String targetLink) { this.targetLink = targetLink; }
}
