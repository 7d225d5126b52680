/*
 * Holds one saved person's name, mobile, birth date in milliseconds and photo bytes; it carries no
 * database id, so DbHelper finds rows by these values.
 */
package com.miterix.agecalculatorandhoroscope;

class Person {

    private String name;
    private String mobile;
    private long dateOfBirth;
    private byte[] byteImage;

    Person(String name, String mobile, long dateOfBirth, byte[] byteImage) {
        this.name = name;
        this.mobile = mobile;
        this.dateOfBirth = dateOfBirth;
        this.byteImage = byteImage;
    }

    String getName() {
        return name;
    }

    String getMobile() {
        return mobile;
    }

    long getDateOfBirth() {
        return dateOfBirth;
    }

    byte[] getByteImage() {
        return byteImage;
    }
}
