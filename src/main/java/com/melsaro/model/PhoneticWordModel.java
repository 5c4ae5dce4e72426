package com.melsaro.model;

/**
 * One key of the phonetic keyboard: the symbol it types and the drawable of its example word.
 */
public class PhoneticWordModel {
    String word;
    int image;

    public PhoneticWordModel(String word, int image) {
        this.word = word;
        this.image = image;
    }

    public String getWord() {
        return word;
    }

    public int getImage() {
        return image;
    }
}
