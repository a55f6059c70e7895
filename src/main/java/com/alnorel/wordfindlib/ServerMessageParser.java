/*
 * Turns JSON responses from the server into game objects. Each result goes to one shared
 * ResponseListener, except the language list, which goes to a LanguageCallback passed with the
 * call. Most handlers read required fields with getX, so a missing field throws JSONException to
 * the caller, while optional fields are guarded by has() and get defaults. The word list and the
 * dictionary arrive encrypted and pass through AppUtils.decrypt, keyed by the game's p value or by
 * the current game id. The dictionary handler also synchronizes on the controller's game lock and
 * wakes waiting threads after delivering the dictionary.
 */
package com.alnorel.wordfindlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alnorel.wordfindlib.ServerApi.ResponseListener;

public class ServerMessageParser
{
	ResponseListener listener;
	private GameApplication app;
	public ServerMessageParser(GameApplication app, ResponseListener listener)
	{
		this.listener = listener;
		this.app = app;
	}
	/**
	 * JSON errors are caught here: a missing or mistyped field makes the listener see result false
	 * with an empty message, even if "result" itself was read.
	 */
	public void handleResult(JSONObject object, int localtimeShift)
	{
		boolean result = false;
		String message = "";
		
    	try {
			result = object.getBoolean("result");
	    	message = object.getString("message");			
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
			message = "";
		}						
		
		listener.onNickChanged(result, message);			
	}

	/**
	 * newNick is read only on success, so a failed response may omit it; "message" is required in
	 * both cases, so its absence throws even when result is true.
	 */
	public void handleNickChange(JSONObject object) throws JSONException
	{
    	boolean result = object.getBoolean("result");
    	String message = "";
    	String newNick = "";
    	if (result)
    	{
    		newNick = object.getString("newNick");
    	}

    	message = object.getString("message");			
		
		listener.onAuthResult(result, message, newNick);	
	}
	
	/**
	 * Builds the GameState for a game already in progress; here timeLeft fills the GameState's
	 * time argument, and gameLength goes to the listener separately.
	 */
	public void handleGameState(JSONObject data) throws JSONException
	{	    	
    	int timeLeft = data.getInt("timeLeft");
    	int gameLength = data.getInt("gameLength");
        JSONObject gameObject = data.getJSONObject("game");
    	int secret = gameObject.getInt("secretGame"); 
		String userId = data.getString("userId");
    	String roundID = gameObject.getString("roundId");
    	// Fixed-size buffers: server arrays are copied up to the shorter length, so extra entries
    	// are dropped and missing ones stay 0 (null for letters). For example, a 10-entry
    	// wordCount leaves slots 10 to 17 at 0.
    	int[] wordCountArray = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0 ,0, 0, 0, 0, 0, 0, 0, 0};
        int totalPoint = gameObject.getInt("totalPoint");
        JSONArray wordCount = gameObject.getJSONArray("wordCount");
        for (int i = 0; i < Math.min(wordCount.length(), wordCountArray.length) ; i++) {
        	wordCountArray[i] = wordCount.getInt(i);
        }
        
        JSONArray letterArray = gameObject.getJSONArray("lA");
        String[] arrLetters = new String[16];
        for (int i = 0; i < Math.min(letterArray.length(), arrLetters.length); i++) {
        	arrLetters[i] = letterArray.getString(i);
        }
        String multiple = gameObject.getString("multiplePoints");
        String wEncrypted = gameObject.getString("wE");
        String p = gameObject.getString("p");
        // p is the key for the word list; if decryption throws, the raw string is kept and split
        // as is.
        try {
            String key = p;
           						
			wEncrypted = AppUtils.decrypt(key, wEncrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
        String words = wEncrypted;
        // the word list is separated by '|'
        List<String> allWords = new ArrayList<String>();
        // Splits on every '|' and keeps empty pieces. For example, "ab|cd|" yields "ab", "cd" and
        // a final "" from the tail added after the loop; input with no '|' yields one entry.
        int ii = 0;
        int si = 0;
        while(true)
        {        	
        	ii = words.indexOf('|', si);
        	
        	if (ii < 0)
        		break;
        	
        	String word = words.substring(si, ii);
        	allWords.add(word);
        	
        	si = ii+1;
        }        
        allWords.add(words.substring(si, words.length()));
        int[] pointsPerWord = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
       	// This table is passed to GameState unchanged and is not read from the response.
       	int[] multipliers = {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 5, 1, 2, 3};
    	JSONArray pointPerWords = data.getJSONArray("pointPerWord");
        for (int i = 0; i < Math.min(pointPerWords.length(), pointsPerWord.length); i++) {
        	pointsPerWord[i] = pointPerWords.getInt(i);
        }
    	int actionToDo = data.getInt("actionToDo");    	
    	String[] arrWords = allWords.toArray(new String[]{});
    	boolean isProActive = data.getBoolean("isProActive");
    	int proLength = data.getInt("proLength");
    	boolean isUserPro = data.getBoolean("isUserPro");
        GameState newGameInfo = new GameState(wordCountArray, arrWords, arrLetters, totalPoint, timeLeft, roundID, pointsPerWord, multipliers, multiple, secret, p);
        // sVA is optional and defaults to false when the server omits it.
        boolean sVA = false;
        if (data.has("sVA"))
        	sVA = data.getBoolean("sVA");
		
        listener.onProfileLoaded(newGameInfo, actionToDo, userId, gameLength, isProActive, proLength, isUserPro, sVA);
	}
	
	/**
	 * Holding gameLock blocks until no other thread owns it, and it allows the notifyAll below,
	 * which Java permits only while owning the monitor. With no game, the method returns without
	 * decrypting or notifying.
	 */
	public void handleDictionary(JSONObject data, PlayerProfile oldSession, int serverTimeShift) throws JSONException
	{
		synchronized (app.getController().gameLock)
		{
			if (app.getController().game == null)
				return;
			GameState game = app.getController().getGame();
	        String dic = data.getString("dict");
	        String gameId = game.getGameId();
			// The dictionary is keyed by the current game's id; if decryption throws, the raw text
			// goes to the JSONArray parse below.
			try {
	            String key = gameId;			
				dic = AppUtils.decrypt(key, dic);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	       	HashMap<String, String> dictionary = new HashMap<String, String>();
	       	HashMap<String, String> dictionaryWord = new HashMap<String, String>();
	        JSONArray words = new JSONArray(dic);
	        
	        // A definition is the optional "a" text plus a newline, then "v"; for example, a "x"
	        // and v "y" give "x\ny". "s" is stored in the second map only when present, and a
	        // repeated word replaces its earlier definition.
	        for (int i = 0 ; i < words.length() ; i++)
	        {
	        	JSONObject item = words.getJSONObject(i);
	        	String definition = "";
	        	String word = item.getString("n");
	        	if (item.has("a")) {
	        		definition += item.getString("a")+"\n";
	        	}
	        	definition += item.getString("v");
	        	if (item.has("s"))
	        	{
	        		dictionaryWord.put(word, item.getString("s"));
	        	}
	        	dictionary.put( word, definition );
	        }
	        // The listener runs while gameLock is still held, before any waiting threads are
	        // woken.
	        listener.onDictionaryLoaded(dictionary, dictionaryWord);
	        // wake up threads waiting for the dictionary
	        app.getController().gameLock.notifyAll();
		}
	}
	
	/**
	 * Every language field is required, so one incomplete entry throws and the callback is not
	 * called for any language.
	 */
	public void handleLanguages(JSONObject data, LanguageCallback callback, int timeShift) throws JSONException
	{
    	JSONArray languages = data.getJSONArray("langs");
    	ArrayList<Language> languageList = new ArrayList<Language>();
    	for (int i = 0 ; i < languages.length() ; i++) {
    		JSONObject item = languages.getJSONObject(i);
			String langName = item.getString("n");
			String langCode = item.getString("v");
			String score  = item.getString("sc");
			String countryCode = item.getString("c");
			String extra = item.getString("e");
	    	Language lang = new Language(langCode, langName, score, countryCode, extra);
	    	languageList.add(lang);
    	}
    	callback.onLanguagesLoaded(languageList);			
	}
	
	public void handleRoundEnd(JSONObject data, PlayerProfile oldSession, int timeShift) throws JSONException
	{
		// Server times are shifted by timeShift; sL stays -1 when absent and is shifted only when
		// present.
		int timeLeft = data.getInt("timeLeft") - timeShift;
		int statsLife = -1;
		if (data.has("sL"))
			statsLife = data.getInt("sL") - timeShift;
    	JSONArray participants = data.getJSONArray("roundResults");
		int localPoint = data.getInt("s");
		int localTotalPoint = data.getInt("p");
		int localTotalWord = data.getInt("t");
		int localLevel = data.getInt("l");
    	ArrayList<LanguageInfo> languageList = new ArrayList<LanguageInfo>();
    	// A participant with any missing or mistyped field is skipped without error, and the rest
    	// are still parsed.
    	for (int i = 0 ; i < participants.length() ; i++) {
    		JSONObject item = participants.getJSONObject(i);
			String nick;
			int position;
    		int totalPoint, level, gameTime, multiplierPoint, totalWord;
    		String multiplierWord, countryCode;
			try {
				nick = item.getString("userName");
	    		position = item.getInt("pos");
	    		totalPoint = item.getInt("totalPoint");
	    		level = item.getInt("l");
	    		gameTime = item.getInt("gt");
	    		multiplierPoint = item.getInt("mP");
	    		totalWord = item.getInt("tw");
	    		multiplierWord = item.getString("mPw");
	    		countryCode = item.getString("ctr");
	    		// Rank bonuses follow the array index, not "pos". Indexes 0, 1 and 2 get the
	    		// first-, second- and third-place bonus, and an entry skipped above still uses up
	    		// its index.
	    		int rankBonus = 0;
	    		if (i == 0)
	    			rankBonus = RankBonus.firstPlace;
	    		else if (i == 1)
	    			rankBonus = RankBonus.secondPlace;
	    		else if (i == 2)
	    			rankBonus = RankBonus.thirdPlace;
	    		
	    		LanguageInfo langItem = new LanguageInfo(position, nick, rankBonus, totalPoint, level, gameTime, multiplierPoint, multiplierWord, totalWord, countryCode);
	    		languageList.add(langItem);
			} catch (JSONException e) {
			}
    	}
    	listener.onStatDetailsLoaded(languageList, timeLeft, localPoint, localTotalPoint, localLevel, localTotalWord, statsLife);
	}
	
	public void handleRoundResults(JSONObject data, PlayerProfile oldSession, int timeShift) throws JSONException
	{
    	// Uses the same per-entry parsing and index-based rank bonus as handleRoundEnd, without
    	// the time and local-player fields; the list goes to onLanguagesLoaded.
    	JSONArray participants = data.getJSONArray("roundResults");
    	ArrayList<LanguageInfo> languageList = new ArrayList<LanguageInfo>();
    	for (int i = 0 ; i < participants.length() ; i++) {
    		JSONObject item = participants.getJSONObject(i);
			String nick;
			int position;
    		int totalPoint, level, gameTime, multiplierPoint, totalWord;
    		String multiplierWord, countryCode;
			try {
				nick = item.getString("userName");
	    		position = item.getInt("pos");
	    		totalPoint = item.getInt("totalPoint");
	    		level = item.getInt("l");
	    		gameTime = item.getInt("gt");
	    		multiplierPoint = item.getInt("mP");
	    		totalWord = item.getInt("tw");
	    		multiplierWord = item.getString("mPw");
	    		countryCode = item.getString("ctr");
	    		
	    		int rankBonus = 0;
	    		if (i == 0)
	    			rankBonus = RankBonus.firstPlace;
	    		else if (i == 1)
	    			rankBonus = RankBonus.secondPlace;
	    		else if (i == 2)
	    			rankBonus = RankBonus.thirdPlace;
	    		
	    		LanguageInfo langItem = new LanguageInfo(position, nick, rankBonus, totalPoint, level, gameTime, multiplierPoint, multiplierWord, totalWord, countryCode);
	    		languageList.add(langItem);
			} catch (JSONException e) {
			}
    	}

    	listener.onLanguagesLoaded(languageList);
	}
	
	public void handleConfig(JSONObject data) throws JSONException
	{
		// These ten fields are required and throw when missing; the fields below fall back to the
		// defaults set here.
		int totalPlayerCount = data.getInt("totalPlayerCount");
		int statsCalculateLength = data.getInt("statsCalculateLength");
		boolean showAds = data.getBoolean("showAds");
		boolean isProActive = data.getBoolean("isProActive");
		int statsShowLength = data.getInt("statsShowLength");
		boolean isUpdateNeeded= data.getBoolean("isUpdateNeeded");
		int latestVersion = data.getInt("latestVersion");
		String eq = data.getString("eq");
		String uP = data.getString("uP");
		String uM = data.getString("uM");
		String adxUnitId = "";
		boolean adxEnabled = false;
		boolean sV = false;
		int vST = 5;
		int nSV = 1;
		String aP = "YOUR_APP_ID";
		int pVA = 3;
		boolean sIA = false;
		String iAU = "";
		String fU = "";
		if (data.has("adxUnitId"))
			adxUnitId = data.getString("adxUnitId");
		if (data.has("adxEnabled"))
			adxEnabled = data.getBoolean("adxEnabled");
		if (data.has("sV"))
			sV = data.getBoolean("sV");
		if (data.has("vST"))
			vST = data.getInt("vST");
		if (data.has("nSV"))
			nSV = data.getInt("nSV");
		if (data.has("aP"))
			aP = data.getString("aP");
		if (data.has("pVA"))
			pVA = data.getInt("pVA");
		if (data.has("sIA"))
			sIA = data.getBoolean("sIA");
		if (data.has("iAU"))
			iAU = data.getString("iAU");
		if (data.has("fU"))
			fU = data.getString("fU");
		
		// Copies the "lp" object into a map that keeps its keys as strings; a value that is not a
		// number throws.
		JSONObject lp = data.getJSONObject("lp");
		Iterator<String> iter = lp.keys();
		HashMap<String, Integer> levelPoints = new HashMap<String, Integer>();
    	while(iter.hasNext())
    	{
    		String levelNo = iter.next().toString();
    		
    		int levelPoint = lp.getInt(levelNo);
    		
    		levelPoints.put(levelNo, levelPoint);

    	}
		listener.onStatsLoaded(totalPlayerCount, statsCalculateLength, showAds, isProActive, statsShowLength, isUpdateNeeded, latestVersion, levelPoints, eq, uP, uM, sV, vST, nSV, aP, pVA, adxEnabled, adxUnitId, sIA, iAU, fU);
	}
	
	/**
	 * Builds the GameState for a new round; here gameLength fills the time argument, and
	 * serverTime is passed to the listener as the time shift.
	 */
	public void handleGameStart(JSONObject data) throws JSONException 
	{
		JSONObject gameObject = data.getJSONObject("game");
		int secret = gameObject.getInt("secretGame");
        int totalPoint = gameObject.getInt("totalPoint");
    	int[] wordCountArray = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0 ,0, 0, 0, 0, 0, 0, 0, 0};
    	int gameLength;
        int timeShift;
        timeShift = data.getInt("serverTime");
        
        JSONArray wordCount = gameObject.getJSONArray("wordCount");

        for (int i = 0; i < Math.min(wordCount.length(), wordCountArray.length); i++) {
        	wordCountArray[i] = wordCount.getInt(i);
        }

        JSONArray letterArray = gameObject.getJSONArray("lA");
        String[] arrLetters = new String[16];
        for (int i = 0; i < Math.min(letterArray.length(), arrLetters.length); i++) {
        	arrLetters[i] = letterArray.getString(i);
        }
        String multiple = gameObject.getString("multiplePoints");
       	String wEncrypted = gameObject.getString("wE");
        String p = gameObject.getString("p");
 
        try {
            String key = p;           						
			wEncrypted = AppUtils.decrypt(key, wEncrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
        String words = wEncrypted;
            
        // the word list is separated by '|'
        List<String> allWords = new ArrayList<String>();
        int ii = 0;
        int si = 0;
        while(true)
        {        	
        	ii = words.indexOf('|', si);
        	
        	if (ii < 0)
        		break;
        	
        	String word = words.substring(si, ii);
        	allWords.add(word);
        	
        	si = ii+1;
        }        
        allWords.add(words.substring(si, words.length()));
        String roundID = gameObject.getString("roundId");
        gameLength = data.getInt("gameLength");
        // This buffer holds 17 entries, so only the first 17 pointPerWord values are kept and
        // missing ones stay 0.
        int[] pointsPerWord = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        JSONArray pointPerWords = data.getJSONArray("pointPerWord");
        for (int i = 0; i < Math.min(pointPerWords.length(), pointsPerWord.length); i++) {
        	pointsPerWord[i] = pointPerWords.getInt(i);
        }
       	int[] multipliers = {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 5, 1, 2, 3};
    	String[] arrWords = allWords.toArray(new String[]{});
        GameState newGameInfo = new GameState(wordCountArray, arrWords, arrLetters, totalPoint, gameLength, roundID, pointsPerWord, multipliers, multiple, secret, p);  
        boolean sVA = false;
       if (data.has("sVA"))
    	   sVA = data.getBoolean("sVA");
    	listener.onRoundStarted(newGameInfo, timeShift, sVA);
	}
	
	public void handleUserInfo(JSONObject object) throws JSONException
	{
		JSONArray info = object.getJSONArray("info");
		// nickChangePoint stays -1 when absent, and the last listener argument is true exactly in
		// that case.
		int nickChangePoint = -1;
		boolean nickChangeAllowed = false;
		if (object.has("nickChangePoint"))
			nickChangePoint = object.getInt("nickChangePoint");
		if (object.has("changeNickAllowed"))
			nickChangeAllowed = object.getBoolean("changeNickAllowed");
		JSONObject userLevel = object.getJSONObject("userLevel");
		int level = userLevel.getInt("no");
		int pl = userLevel.getInt("percent");
		
		// Both arrays become Word objects with "n" as key and "v" as value, with 0 and an empty
		// string for the remaining fields.
		ArrayList<Word> list = new ArrayList<Word>();
		for (int i = 0 ; i < info.length() ; i++)
		{			
			JSONObject item = info.getJSONObject(i);
			String key = item.getString("n");
			String value = item.getString("v");		
			Word word = new Word(key, 0, value, ""); 
			list.add(word);
		}
		
		JSONArray infoStats = object.getJSONArray("infoStats");
		ArrayList<Word> statsList = new  ArrayList<Word>();
		for (int i = 0; i < infoStats.length(); i++)
		{
			JSONObject item = infoStats.getJSONObject(i);
			String key = item.getString("n");
			String value = item.getString("v");		
			Word word = new Word(key, 0, value, "");
			statsList.add(word);
		}
		listener.onRoundResults(list, statsList, level, pl, nickChangeAllowed, nickChangePoint==-1);
	}
	
	public void handleLogin(JSONObject object) throws JSONException
	{
		// On failure the message fills both the message and the user-id slots, with an empty nick
		// and isPro false; only a successful response must contain "user".
		boolean result = object.getBoolean("result");
		if (result)
		{
	    	JSONObject params = object.getJSONObject("user");
	    	
	    	String message = object.getString("message");
	    	String domainUserId = params.getString("_id"); 
	    	String nick = params.getString("nick");
	    	boolean isPro = params.getBoolean("isPro");
	    	listener.onSignedIn(result, message, domainUserId, nick, isPro);
		}
		else
		{
	    	String message = object.getString("message");	    	
	    	listener.onSignedIn(result, message, message, "", false);
		}
	}
	
	public void handleStatsDetail(JSONObject data) throws JSONException
	{
    	// statsMine is matched to statsDetailList by index, so it needs at least as many entries,
    	// or ranks.get(i) throws IndexOutOfBoundsException.
    	JSONArray statsMine = data.getJSONArray("statsMine");
    	ArrayList<Integer> ranks = new ArrayList<Integer>();
    	ArrayList<Integer> scores = new ArrayList<Integer>();
    	for (int i = 0 ; i < statsMine.length() ; i++) {
    		ranks.add(statsMine.getJSONObject(i).getInt("r"));
    		scores.add(statsMine.getJSONObject(i).getInt("s"));
    	}
    	JSONArray statsDetailList = data.getJSONArray("statsDetailList");
    	ArrayList<StatsDetail> list = new ArrayList<StatsDetail>();
    	for (int i = 0 ; i < statsDetailList.length() ; i++)
    	{
    		JSONObject item = statsDetailList.getJSONObject(i);
    		String name = item.getString("n");
    		int orderType = item.getInt("oT");
    		JSONArray arrayValue = item.getJSONArray("value");
    		ArrayList<PlayerInfo> titles = new ArrayList<PlayerInfo>();
    		for (int j = 0 ; j < arrayValue.length() ; j++)
    		{
    			JSONObject value = arrayValue.getJSONObject(j);
    			// userName is read outside the try, so a missing one aborts the whole call, while
    			// a missing value, level or pos only skips that player; ctr and dt become empty
    			// strings through optString.
    			String userNick = value.getString("userName");
    			int rank, level, position;
    			String countryCode, dt;
				try {
					rank = value.getInt("value");
	    			level = value.getInt("level");
	    			position = value.getInt("pos");
	    			countryCode = value.optString("ctr");
	    			dt = value.optString("dt");
	    			// rank and level are passed as text.
	    			PlayerInfo title = new PlayerInfo(userNick, ""+rank, ""+level, position, dt, countryCode);
	        		titles.add(title);
				} catch (JSONException e) {
				}	
    		}
    		StatsDetail model = new StatsDetail(titles, name, ranks.get(i), scores.get(i), orderType);
    		list.add(model);
    	}
    	listener.onDictionaryWordsLoaded(list);
	}
	
	/**
	 * Builds one Word per stat from name, nt, id and the optional "d", which defaults to an empty
	 * string.
	 */
	public void handleStatsList(JSONObject data) throws JSONException
	{
    	JSONArray statsList = data.getJSONArray("statsList");
    	ArrayList<Word> list = new ArrayList<Word>();
    	for (int i = 0 ; i < statsList.length() ; i++) {
    		JSONObject item = statsList.getJSONObject(i);
    		String statName = item.getString("name");
    		String id = item.getString("id");
    		String detail = "";
    		int nt = item.getInt("nt");
    		if (item.has("d"))
    			detail = item.getString("d");
    		Word word = new Word(statName, nt, id, detail);
    		list.add(word);
    	}
    	listener.onResultsLoaded(list);
	}
}
