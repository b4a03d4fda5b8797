/*
 * Holds one radio option: a label, an int value, and an optional width.
 */
package cn.pelveza.csps.entity;

/**
 * 单选项
 */
public class RadioViewEntity {
    private String name;
    private int value;
    /**
     * There is no setter for width, so only the three-argument constructor sets it. The other
     * constructors leave it at 0.
     */
    private int width;

    /**
     * The empty constructor leaves name null and value 0 until the setters are called.
     */
    public RadioViewEntity() {
    }

    public RadioViewEntity(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public RadioViewEntity(String name, int value, int width) {
        this.name = name;
        this.value = value;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getWidth() {
        return width;
    }
}
