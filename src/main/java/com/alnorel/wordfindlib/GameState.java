/*
 * Holds the state of one word-search round: the digit grid, the valid words, the words found or
 * played, hints, dictionaries, score counters and the current grid rotation. The constructor fills
 * the grid from a digit string and sorts the words with LengthComparator. The other methods mark
 * words found or played, accumulate points, and append each played word to a JSON buffer that
 * callers read back through getJsonBuffer.
 */
package com.alnorel.wordfindlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class GameState {
    /**
     * Sized to 16 cells by the constructor until setGrid replaces the array; getGrid returns this
     * live array, not a copy.
     */
    int[] grid;
    String[] hints;
    int gridSize;
    HashMap<String, String> definitions;
    HashMap<String, String> translations;
    private int timeLimit;
    int bonus;
    int multiplier;
    int hintsUsed;
    int foundCount;
    /**
     * wordsPlayed receives every word passed to recordWord, while foundWords only receives words
     * passed to markFound.
     */
    HashSet<String> wordsPlayed;
    HashSet<String> wordSet;
    HashSet<String> foundWords;
    int totalWords;
    int score;

    int level;
    String playerName;
    String currentWord;
    int points;
    StringBuilder jsonBuffer;
    ArrayList<String> sortedWords;
    private String gameId;
    /**
     * Quarter turns of the grid, kept in the range 0 to 3 by nextRotation.
     */
    int rotation;
    int[] gridCodes;

    public GameState(int[] gridCodes, String[] words, String[] hints,
                     int gridSize, int level, String playerName,
                     int[] ignored, int[] codes, String digits,
                     int timeLimit, String gameId){

        rotation = 0;
        foundCount = 0;
        points = 0;
        totalWords = 0;
        multiplier = 1;
        this.hintsUsed = 0;
        this.grid = new int[16];
        this.level = 0;
        this.playerName = "";
        this.currentWord = "";
        this.bonus = 0;
        this.jsonBuffer = new StringBuilder();
        this.gameId = gameId;
        this.gridCodes = gridCodes;

        wordSet = new HashSet<String>();
        foundWords = new HashSet<String>();
        sortedWords = new ArrayList<String>();
        Collections.addAll(wordSet, words);
        wordsPlayed = new HashSet<String>();
        this.totalWords = words.length;
        this.gridSize = gridSize;
        this.level = level;
        this.playerName = playerName;
        this.timeLimit = timeLimit;
        this.hints = hints;

        // Each character becomes one grid cell, so digits must hold at most 16 characters, since
        // more throws ArrayIndexOutOfBoundsException, and only digits, since anything else throws
        // NumberFormatException. For "3071", cells 0 to 3 become 3, 0, 7 and 1 and the rest stay
        // 0.
        for(int i=0; i< digits.length(); i++){
            grid[i] = Integer.parseInt(""+digits.charAt(i));
        }

        // sortedWords keeps duplicate words while wordSet drops them, and totalWords counts the
        // array length including duplicates.
        Collections.addAll(sortedWords, words);
        Collections.sort(sortedWords, new LengthComparator());
    }

    public boolean isFound(String word) {
        return foundWords.contains(word);
    }

    public boolean isWord(String word) {
        return wordSet.contains(word);
    }

    public boolean wasPlayed(String word){
        return wordsPlayed.contains(word);
    }

    public void setGrid(int[] grid) {
        this.grid = grid;
    }

    public void setMultiplier(int multiplier){
        this.multiplier = multiplier;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    public void setDictionaries(HashMap<String, String> definitions, HashMap<String, String> translations) {
        this.definitions = definitions;
        this.translations = translations;
    }

    public void setHints(String[] hints) {
        this.hints = hints;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setCurrentWord(String currentWord) {
        this.currentWord = currentWord;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Each call counts as one found word, so foundCount rises by one whatever points are added.
     */
    public void addPoints(int points) {
        this.points += points;
        foundCount++;
    }

    /**
     * Appends one JSON object per played word, each followed by a comma, so the last entry also
     * ends with a comma. For word cat at level 2 with 3 points, rotation 1 and ids 4, 5, 6 it
     * appends {"w":"cat","t":2,"p":3,"r":1,"s":[4,5,6]},
     */
    public void recordWord(String word, ArrayList<Integer> ids, int points) {
        wordsPlayed.add(word);
        jsonBuffer.append("{\"w\":\"");
        jsonBuffer.append(word);
        jsonBuffer.append("\"");
        jsonBuffer.append(",\"t\":");
        jsonBuffer.append(this.level);
        jsonBuffer.append(",\"p\":");
        jsonBuffer.append(points);
        jsonBuffer.append(",\"r\":"+rotation);


        jsonBuffer.append(",\"s\":");
        jsonBuffer.append("[");
        // Commas are written only between ids, so an empty id list yields [].
        for(int i =0; i<ids.size(); i++){
            jsonBuffer.append(ids.get(i));
            if(i!=ids.size()-1){
                jsonBuffer.append(",");
            }
        }
        jsonBuffer.append("]");


        jsonBuffer.append("},");
    }

    public void markFound(String word) {
        this.foundWords.add(word);
    }

    /**
     * Steps 0, 1, 2, 3 and then back to 0.
     */
    public void nextRotation(){
        rotation = (++rotation)%4;
    }

    public ArrayList<String> getSortedWords() {
        return sortedWords;
    }

    public int[] getGrid() {return this.grid;
    }

    public int getMultiplier() {
        return this.multiplier;
    }

    public int getPoints() {
        return this.points;
    }

    public int getHintsUsed() {
        return this.hintsUsed;
    }

    public int getFoundCount() {
        return this.foundCount;
    }

    /**
     * Returns a new array in hash-set order, not in the order the words were played.
     */
    public String[] getWordsPlayed() {
        return wordsPlayed.toArray(new String[0]);
    }

    public String[] getHints() {
        return this.hints;
    }

    public int getBonus() {
        return this.bonus;
    }

    public String getCurrentWord() {
        return this.currentWord;
    }

    public String translate(String word) {
        // Gives "" before dictionaries are set, and null for a word that has no translation.
        return translations != null? translations.get(word):"";
    }

    public int gridAt(int i) {
        return this.grid[i];
    }

    public String[] getFoundWords() {
        return this.foundWords.toArray(new String[0]);
    }

    public String getGameId() {
        return gameId;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public int getTimeLimit(){
        return this.timeLimit;
    }

    /**
     * Returns the live builder, so the caller's appends and those from recordWord share one
     * buffer.
     */
    public StringBuilder getJsonBuffer() {
        return this.jsonBuffer;
    }

    public int getLevel() {
        return this.level;
    }

    public int getGridSize(){
        return this.gridSize;
    }

    public int getTotalWords(){
        return this.totalWords;
    }

    public int getScore() { return this.score;}

    public int[] getGridCodes() {return this.gridCodes;}
}
