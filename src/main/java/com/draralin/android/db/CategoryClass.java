package com.draralin.android.db;

/**
 * One category: its id (its position in CategoryFactory's list), its name and its icon.
 */
public class CategoryClass {
	private int id;
	private String name;
	private int drawableId;

	public CategoryClass(int id, String name, int drawableId) {
		this.id = id;
		this.name = name;
		this.drawableId = drawableId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDrawableId() {
		return drawableId;
	}
}
