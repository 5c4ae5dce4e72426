/*
 * Groups extra data for a practice item. The constructor fills two string lists, a string, a list
 * of JSON arrays and an audio file name. A Position map, a word length, a ReorderModel list and a
 * linked Practice_Data come only through setters and stay null or zero until then. Lists and the
 * map are stored and returned by reference, so callers share one mutable instance.
 */
package com.melsaro.model;

import com.melsaro.utils.underlineMaterial.Position;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class Practice_SubData {
    /**
     * Not set by the constructor; it is null until setDependent_practice_data links a
     * Practice_Data.
     */
    Practice_Data dependent_practice_data;
    ArrayList<String> fList;
    ArrayList<String> sList;
    String tempString;

    ArrayList<JSONArray> tempJSONArrayList;
    String audio_file;
    /**
     * The only private field. It starts null, so getResult returns null until setResult is called.
     */
    private HashMap<String, Position> result;
    /**
     * Zero until setWordLength is called, and no range check is applied.
     */
    int wordLength;
    ArrayList<ReorderModel> modelList;

    public Practice_SubData( ArrayList<String> fList, ArrayList<String> sList, String tempString, ArrayList<JSONArray> tempJSONArrayList, String audio_file) {
        this.fList = fList;
        this.sList = sList;
        this.tempString = tempString;
        this.tempJSONArrayList = tempJSONArrayList;
        this.audio_file = audio_file;
    }

    public ArrayList<ReorderModel> getModelList() {
        return modelList;
    }

    public void setModelList(ArrayList<ReorderModel> modelList) {
        this.modelList = modelList;
    }

    public HashMap<String, Position> getResult() {
        return result;
    }

    public void setResult(HashMap<String, Position> result) {
        this.result = result;
    }

    public ArrayList<JSONArray> getTempJSONArrayList() {
        return tempJSONArrayList;
    }

    public void setTempJSONArrayList(ArrayList<JSONArray> tempJSONArrayList) {
        this.tempJSONArrayList = tempJSONArrayList;
    }

    public String getAudio_file() {
        return audio_file;
    }

    public void setAudio_file(String audio_file) {
        this.audio_file = audio_file;
    }

    public ArrayList<String> getfList() {
        return fList;
    }

    public void setfList(ArrayList<String> fList) {
        this.fList = fList;
    }

    public String getTempString() {
        return tempString;
    }

    public void setTempString(String tempString) {
        this.tempString = tempString;
    }

    public ArrayList<String> getsList() {
        return sList;
    }

    public void setsList(ArrayList<String> sList) {
        this.sList = sList;
    }

    public int getWordLength() {
        return wordLength;
    }

    public void setWordLength(int wordLength) {
        this.wordLength = wordLength;
    }

    public Practice_Data getDependent_practice_data() {
        return dependent_practice_data;
    }

    public void setDependent_practice_data(Practice_Data dependent_practice_data) {
        this.dependent_practice_data = dependent_practice_data;
    }
}
