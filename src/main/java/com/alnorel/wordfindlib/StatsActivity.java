/*
 * Loads the statistics list from the shared game controller and lets the user open one entry's
 * details. onCreate saves the controller's current listener, installs its own callback, shows a
 * loading dialog with a ten-second timeout and requests the stats. onStatsList fills a ListView, a
 * tap requests that entry's details, and onStatsDetail opens StatDetail. Each of these requests is
 * paired with a progress dialog and a TimeoutTask, and both reply handlers cancel the pending task
 * before touching the UI. Leaving by Back disconnects and hands the saved listener back to the
 * controller.
 */
package com.alnorel.wordfindlib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StatsActivity extends Activity {
    GameApplication app;
    GameController controller;
    ProgressDialog pd;
    Timer t;
    /**
     * The pending timeout task; reply handlers cancel it, and onStop sets it to null.
     */
    private TimeoutTask tt=null;
    /**
     * The listener the controller held before this screen replaced it; releaseAndFinish restores
     * it so the previous screen gets its callbacks again.
     */
    private GameController.GameListener oldListener;
    // only the stats callbacks are handled here
    GameController.GameListener callback = new GameController.GameListener(){
        @Override
        public void onConnected() {
        }
        @Override
        public void onWaiting(int err) {

        }
        @Override
        public void onMessage(String msg) {

        }
        @Override
        public void onSecondsLeft(int dict_id) {

        }

        @Override
        public void onShowResults() {

        }

        @Override
        public void onLogin(boolean newuser,String login,String nick) {

        }

        @Override
        public void onCheckResult(boolean ready,String answer) {

        }

        @Override
        public void onRoundStarted() {

        }

        @Override
        public void onGameFinished(int myscore) {

        }

        @Override
        public void onPlayersUpdated(ArrayList<CountedItem> langs) {

        }

        @Override
        public void onTimeChanged(int errCode) {

        }

        @Override
        public void onBoardChanged(ArrayList<Word> myWords, ArrayList<Word> hisWords,int hispoints, int myPoints,boolean winnerYou) {

        }

        @Override
        public void onScoreChanged(int leftMs, int totalMs) {

        }

        @Override
        public void onStatsList(ArrayList<Word> list) {
            // Cancelling first keeps the timeout toast from firing after the data has arrived; the
            // UI work itself is posted to the main thread.
            if (tt!=null)
                tt.cancel();
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    ListView lv = (ListView) findViewById(ViewIds.LIST);

                    // Rows come from controller.getWords() and are kept in the stats field, so the
                    // click handler indexes the same list the adapter shows.
                    stats = controller.getWords();
                    WordPairAdapter adapter = new WordPairAdapter(getApplicationContext(), LayoutIds.WORD_PAIR, stats);
                    if (lv != null) {
                        lv.setAdapter(adapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int position, long arg3) {
                                // Each tap replaces the dialog and starts a fresh ten-second
                                // timeout for the detail request.
                                showProgress(getString(StringIds.LOADING));
                                // Name and score are saved in fields because onStatsDetail, which
                                // opens the detail screen, runs later and receives only the
                                // details.
                                statName = stats.get(position).text;
                                statType = stats.get(position).score;
                                // The entry id is carried in the word's translation and must parse
                                // as an int. For example, "42" requests detail 42, while a
                                // non-numeric value throws NumberFormatException here.
                                controller.requestStatDetail(Integer.parseInt(stats.get(position).getTranslation()));
                            }
                        });
                    }
                    // The dialog is dismissed only after the adapter is in place, so the loading
                    // state covers the whole fill.
                    if (pd!=null && pd.isShowing())
                        pd.dismiss();

                }
            });
        }

        @Override
        public void onStatsDetail(ArrayList<StatsDetail> stats) {
            if (tt!=null)
                tt.cancel();
            runOnUiThread(new Runnable(){
                @Override
                public void run() {

                    // StatDetail reads the details from the controller itself; only the name and
                    // type travel in the intent.
                    Intent i = new Intent(getApplicationContext(), StatDetail.class);
                    i.putExtra("name", statName);
					i.putExtra("type", statType);
                    startActivity(i);
                    if (pd!=null && pd.isShowing())
                        pd.dismiss();
                }
            });

        }

        @Override
        public void onLoginResult(boolean success, String message) {

        }

        @Override
        public void onSubject(String info) {

        }
        
        @Override
		public void onTextUpdated(String key, String data) {
			
		}
        
    };
    private ArrayList<Word> stats;

    private void releaseAndFinish() {
        // The order is disconnect, then give the saved listener back, then drop the reference.
        controller.disconnect();
        controller.setListener(oldListener);
        oldListener = null;
        finish();
    }


	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
	}


    /**
     * Replaces any open dialog with a non-cancelable one and restarts the timeout. The old Timer
     * is cancelled and purged, and a new one is created because a cancelled Timer cannot schedule
     * again. A new TimeoutTask then fires after 10000 ms, i.e. ten seconds.
     */
    public void showProgress(String txt){
        if (pd!=null && pd.isShowing())
                pd.dismiss();
        pd = new ProgressDialog(this);
        pd.setTitle("");
        pd.setMessage(txt);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
        if (t!=null){
            t.cancel();
            t.purge();
        }
        t = new Timer();
        if (tt!=null)
            tt.cancel();
        tt = new TimeoutTask();
        t.schedule(tt, 10000);
    }

    /**
     * Same as showProgress, but when timeout is false no new task is scheduled and any task
     * already pending keeps running.
     */
    public void showProgressWithOptionalTimeout(String txt,boolean timeout){
        if (pd!=null && pd.isShowing())
            pd.dismiss();
        pd = new ProgressDialog(this);
        pd.setTitle("");
        pd.setMessage(txt);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
        if (timeout){
        if (t!=null){
            t.cancel();
            t.purge();
        }
        t = new Timer();
        if (tt!=null)
            tt.cancel();
        tt = new TimeoutTask();
        t.schedule(tt, 10000);
        }
    }

    @Override
    public void onBackPressed(){
        releaseAndFinish();
    }


    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.STATS);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        app = (GameApplication)getApplicationContext();
        controller = app.getController();
        controller.initialize();
        // The listener must be swapped before loadStats so the reply reaches callback and not the
        // previous screen.
        oldListener = controller.getListener();
        controller.setListener(callback);
        showProgressWithOptionalTimeout(getString(StringIds.LOADING_STATS),true);
        controller.loadStats();
        // container is only used in onResume, which runs after onCreate, so looking it up last is
        // enough.
        container = (LinearLayout)this.findViewById(ViewIds.CONTAINER);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, including ones that never pass through releaseAndFinish; the saved
        // listener is not restored here.
        controller.disconnect();
    }
    
    
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down; passing it on would have onKeyUp call onBackPressed again,
        // and that second release would set the listener to null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

            return super.onKeyDown(keyCode, event);
    }

    String statName="";
	private int statType;
	
	
	
	/**
	 * Runs on the Timer's background thread, so it posts its work to the UI thread. It only
	 * dismisses the dialog and shows a toast; the request to the controller stays outstanding.
	 */
	class TimeoutTask extends TimerTask{
        @Override
        public void run() {
            runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    // Once the activity is finishing, for example after Back, neither the dialog
                    // nor the toast is touched.
                    if (isFinishing())
                        return;
                    if (pd!=null && pd.isShowing())
                        pd.dismiss();
                    Toast.makeText(getApplicationContext(), getString(StringIds.TIMEOUT), Toast.LENGTH_LONG).show();
                }
            });

        }

    }

	
	
    @Override
    protected void onResume() {
        super.onResume();
        if (controller.isAdsEnabled())
        	AppUtils.showBanner(controller, this, ViewIds.CONTAINER, false);
        else
        	container.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop means no timeout toast appears while the screen is hidden. Nulling
        // both makes the next showProgress build fresh ones and lets the reply handlers skip their
        // cancel.
        try {
            if (tt!=null)
                tt.cancel();
            if (t!=null){
                t.cancel();
                t.purge();
            }
        } catch (Exception ex){
            
        }
        tt = null;
        t=null;
    }


}
