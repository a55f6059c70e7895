/*
 * Builds JSON request bodies for a word game server, posts each to a path under a base URL on a
 * new background thread, and passes the parsed reply to a ServerMessageParser. The parser reports
 * back through the same ResponseListener this class uses for error messages. Every request carries
 * the app's "appS" value and the device language under "sL". Each thread retries with one of three
 * policies: up to two tries whatever the failure, up to three tries only after timeouts, or a
 * variant chosen per method. A ClientProtocolException always ends the retries. The calls do not
 * wait for each other, so two requests can be in flight at once.
 */
package com.alnorel.wordfindlib;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
	/**
	 * Prefix for every endpoint except the languages request; setBaseUrl replaces it, and threads
	 * already started read the field when they build their URL.
	 */
	String baseUrl;
	/**
	 * Static, so each constructor call replaces the single instance shared by every ServerApi; the
	 * request code here calls NetworkHelper's static methods instead.
	 */
	static NetworkHelper http;
	/**
	 * Source of user id, unique id, email and token for requests that take no profile argument;
	 * getStats overwrites it with its argument.
	 */
	PlayerProfile session;
	/**
	 * Receives showMessage on failures straight from the worker threads, and is also handed to the
	 * parser for success callbacks.
	 */
	ResponseListener listener;
	GameApplication app;
	ServerMessageParser parser;
	
	/**
	 * The parser is built here with the same app and listener, so parsed replies and error
	 * messages reach the same receiver.
	 */
	public ServerApi(GameApplication app,String secret,String baseUrl,
			PlayerProfile session,ResponseListener listener) {
		this.session = session;
		this.listener = listener;
		this.http = new NetworkHelper();
		this.baseUrl = baseUrl;
		this.app = app;
		parser = new ServerMessageParser(app, listener);

	}

	/**
	 * Sends the user id and this device's unique id to "/aE" and gives the reply, with the elapsed
	 * whole seconds, to parser.handleResult.
	 */
	public void approveEmail(int version,String userId) {
		final int version_ = version;
		final String userId_ = userId;
		JSONObject json = new JSONObject();
		try {
			json.put("version", version_);
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
			json.put("userId", userId_);
			json.put("uniqueId", session.getUniqueId());
		
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		final JSONObject json1 = json;

		// JSON is built before the thread starts; a JSONException there returns before any network
		// call is made.
		Thread t = new Thread(new Runnable() {
			public void run() {
				JSONObject result = null;
				int t = 0;
				boolean successFull = false;

				int retry = 0;
				int networkErrorCount = 0; // 1: retry after a timeout

				// Up to three tries, but only a connect or socket timeout sets networkErrorCount
				// to 1 and leads to another try. Any other IOException sets it to 0 and the loop
				// ends after that try.
				do {
					try {
						long my_start_time = System.currentTimeMillis() ;

						// Only a successful post reaches the timing lines, so t holds the duration
						// of the last, successful attempt.
						result = NetworkHelper.postJson(app.getApplicationContext(), baseUrl + "/aE",
								json1.toString());
						
						long my_end_time = System.currentTimeMillis();
						long my_time = my_end_time - my_start_time;
						// Milliseconds become whole seconds by truncation, e.g. 2750 ms gives 2.
						t = (int) (my_time / 1000);
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (IOException e) {
						networkErrorCount = 0;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					retry++;
				} while (retry < 3 && networkErrorCount != 0);

				// The parser runs on this worker thread, not on the caller's thread.
				if (!successFull) {
					listener.showMessage("Cannot approve email");
				} else {
			
					parser.handleResult(result, t);
				}

			}
		});
		t.start();
	}

	/**
	 * Posts the requested nick with the session ids to "/change_nick". Up to two tries are made
	 * regardless of the error. If both fail, nothing is reported to the listener.
	 */
	public void changeNick(String nick, PlayerProfile session,int version) {

		JSONObject json = new JSONObject();
		try {
			json.put("userId", session.getUserId());
			json.put("version", version);
			json.put("uniqueId", session.getUniqueId());
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
			
			json.put("newNick", nick);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;

		Thread t = new Thread(new Runnable() {
			public void run() {
				JSONObject result = null;
				boolean successFull = false;
				int retry = 0;
				// Every exception except ClientProtocolException counts one try, including a
				// non-IO one, so at most two posts are made.
				do {
					try {
						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl+"/change_nick",
								json1.toString());
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {

						e.printStackTrace();
					} catch (SocketTimeoutException e) {
					
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					retry++;
				} while (retry < 2);

				// Only a JSONException from the parser produces a message; a network failure ends
				// silently.
				if (successFull) {

					try {
						parser.handleNickChange(result);
					} catch (JSONException e) {
						listener.showMessage("Cannot change nick");
					}
				}

			}
		});
		t.start();
	}

	/**
	 * Requests the dictionary for the given version and hands the reply, the session and the
	 * elapsed seconds to parser.handleDictionary, with the timeout-only retry policy.
	 */
	public void getDictionary(PlayerProfile session,int version) {

		JSONObject json = new JSONObject();
		try {
			json.put("userId", session.getUserId());
			json.put("version",version);
			json.put("appS",RateDialog.appS);
			json.put("sL",AppUtils.getDeviceLanguage());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;

		Thread t = new Thread(new Runnable() {

			public void run() {
				JSONObject result = null;
				long t = 0;
				boolean successFull = false;

				int retry = 0;
				int networkErrorCount = 0; // 1: retry after a timeout

				do {
					try {
						long my_start_time = System.currentTimeMillis();

						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl+"/get_dictionary",
								json1.toString());
						
						long my_end_time = System.currentTimeMillis();
						long my_time = my_end_time - my_start_time;
						t = (int) (my_time / 1000);
						
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (IOException e) {
						networkErrorCount = 0;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					retry++;
				} while (retry < 3 && networkErrorCount != 0);

				if (!successFull) {
					listener.showMessage("error dictionary");
				} else {

					try {
						
						// t is a long here but holds whole seconds, so the cast back to int
						// matches the other timed requests.
						parser.handleDictionary(result, session, (int)t);
					} catch (JSONException e) {
						e.printStackTrace();
						// Both a failed request and an unparsable reply produce the same message.
						listener.showMessage("error dictionary");
					}
				}

			}
		});
		t.start();
	}

	/**
	 * Fetches the language list and gives it to the caller's callback through the parser. It uses
	 * the timeout-only retry policy.
	 */
	public void getLanguages(final LanguageCallback callback,int version) {

		JSONObject json = new JSONObject();
		try {
			json.put("version",version);
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;
		Thread t = new Thread(new Runnable() {

			public void run() {
				JSONObject result = null;
				long t = 0;
				boolean successFull = false;

				int retry = 0;
				int networkErrorCount = 0; // 1: retry after a timeout

				do {
					try {
						long my_start_time = System.currentTimeMillis();
						// The URL comes from the application's getBaseUrl, not the baseUrl field,
						// so setBaseUrl has no effect on this request.
						result = NetworkHelper.postJson(
								app.getApplicationContext(),
								((GameApplication) app.getApplicationContext()).getBaseUrl()
										+ "/getLanguages", json1.toString());
						
						long my_end_time = System.currentTimeMillis();
						long my_time = my_end_time - my_start_time;
						t = (int) (my_time / 1000);
						
					
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (IOException e) {
						networkErrorCount = 0;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					retry++;
				} while (retry < 3 && networkErrorCount != 0);

				if (!successFull) {
					listener.showMessage("Cannot get languages");
				} else {

					try {
						
						parser.handleLanguages(result, callback, (int)t);
					} catch (JSONException e) {
						e.printStackTrace();
						listener.showMessage("Cannot get languages");
					}
				}

			}
		});
		t.start();
	}

	/**
	 * Looks up another player's profile. The opened nick is sent under the "userId" key, together
	 * with this device's unique id.
	 */
	public void getProfileInfo(String openedNickName) {

		JSONObject json = new JSONObject();
		try {
			json.put("userId", openedNickName);
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
			json.put("uniqueId", session.getUniqueId());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;

		Thread t = new Thread(new Runnable() {
			public void run() {
				JSONObject result = null;
				boolean successFull = false;
				int retry = 0;
				do {
					try {
						// Up to two tries for any exception except ClientProtocolException; a
						// final failure is not reported to the listener.
						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl+"/get_profile_info",json1.toString());
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
					
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					retry++;
				} while (retry < 2);

				if (successFull) {

					try {
						parser.handleUserInfo(result);
					} catch (JSONException e) {
						listener.showMessage("Cannot get profile info");
					}
				}

			}
		});
		t.start();
	}

	/**
	 * Requests one round's result by round id and game type. The reply goes to
	 * parser.handleRoundEnd with the elapsed seconds, using the timeout-only retry policy.
	 */
	public void getRoundResult(PlayerProfile session, int type,
			int version, String rId) {

		JSONObject json = new JSONObject();
		try {
			json.put("userId", session.getUserId());
			json.put("version", version);
			json.put("gameType", type);
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
			json.put("rId", rId);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;

		Thread t = new Thread(new Runnable() {
			public void run() {
			
				JSONObject result = null;
				long t = 0;
				boolean successFull = false;

				int retry = 0;
				int networkErrorCount = 0; // 1: retry after a timeout

				do {
					try {
						long my_start_time = System.currentTimeMillis();

						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl + "/get_round_result",json1.toString());
						
						long my_end_time = System.currentTimeMillis();
						long my_time = my_end_time - my_start_time;
						t = (int) (my_time / 1000);
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (IOException e) {
						networkErrorCount = 0;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					retry++;
				} while (retry < 3 && networkErrorCount != 0);

				if (!successFull) {
					// This failure text is shared with a reply the parser cannot read.
					listener.showMessage("close game results");
				} else {

					try {
						parser.handleRoundEnd(result, session, (int)t);
					} catch (JSONException e) {
						listener.showMessage("close game results");
					}
				}

			}
		});
		t.start();

	}

	/**
	 * Like getRoundResult but without a round id, posting to "/get_round_result_all" and handing
	 * the reply to parser.handleRoundResults.
	 */
	public void getRoundResultAll(PlayerProfile session, int type,
			int version) {

		JSONObject json = new JSONObject();
		try {
			json.put("userId", session.getUserId());
			json.put("version", version);
			json.put("gameType", type);
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;
		Thread t = new Thread(new Runnable() {
			public void run() {
	
				JSONObject result = null;
				long t = 0;
				boolean successFull = false;

				int retry = 0;
				int networkErrorCount = 0; // 1: retry after a timeout

				do {
					try {
						long my_start_time = System.currentTimeMillis();

						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl+ "/get_round_result_all",json1.toString());
						
						long my_end_time = System.currentTimeMillis();
						long my_time = my_end_time - my_start_time;
						t = (int) (my_time / 1000);
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (IOException e) {
						networkErrorCount = 0;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					retry++;
				} while (retry < 3 && networkErrorCount != 0);

				if (!successFull) {
					listener.showMessage("Cannot get results");
				} else {

					try {
						parser.handleRoundResults(result, session, (int)t);
					} catch (JSONException e) {
						e.printStackTrace();
						listener.showMessage("Cannot get results");
					}
				}

			}
		});
		t.start();

	}

	/**
	 * Sets the session field, then posts profile, language and country data to "/get_stats". The
	 * reply goes to parser.handleConfig, not to a stats callback.
	 */
	public void getStats(int gt, PlayerProfile session, String country) {
		this.session = session;
		JSONObject json = new JSONObject();
		try {
			json.put("email", session.getEmail());
			json.put("userId", session.getUserId());
			// The gt argument is sent under the "version" key.
			json.put("version", gt);
			json.put("uniqueId", session.getUniqueId());
			json.put("lang",app.getCurrentLanguage());
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
			json.put("pN",country);
		} catch (JSONException e) {
			// Unlike the other builders this does not return, so a JSONException still sends
			// whatever keys were added before it.
			e.printStackTrace();
		}

		final JSONObject json1 = json;

		Thread t = new Thread(new Runnable() {
			public void run() {
				
				JSONObject result = null;
				boolean successFull = false;
				int retry = 0;
				do {
					try {
						result = NetworkHelper.postJson(app.getApplicationContext(),
								baseUrl + "/get_stats", json1.toString());
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
					
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
					
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					retry++;
				} while (retry < 2);

				// After two failed tries, the fallback URL is fetched as text and read as a JSON
				// object keyed by language code.
				if (!successFull) {
					// the fallback address may hold a message per language
					try {
						String fallbackResult = NetworkHelper.fetchString(app.getApplicationContext(),app.getFallbackUrl());
						// A null or empty fallback body counts as no connection.
						if (fallbackResult==null || fallbackResult.equals("")){
							listener.showMessage("can not connect");
						}else {
							JSONObject response = new JSONObject(fallbackResult);
							try {
								// A missing key for the current language throws JSONException and
								// falls back to "can not connect". A present but empty value shows
								// nothing at all.
								String key = app.getCurrentLanguage();
								String value = response.getString(key);
								if (value!=null && !value.equals("")){
									listener.showMessage(value);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listener.showMessage("can not connect");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						listener.showMessage("can not connect");
					}
				} else {
					try {
						parser.handleConfig(result);
					} catch (JSONException e) {
						listener.showMessage("can not connect");
					}
				}
			}

		});
		t.start();
	}


	/**
	 * Fetches details for one stat id and passes them to parser.handleStatsDetail. The version
	 * argument is not part of the request.
	 */
	public void getStatDetailList(int pId, PlayerProfile session, int version) {

		JSONObject json = new JSONObject();
		try {
			json.put("userId", session.getUserId());
			json.put("statId",pId);
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;
		Thread t = new Thread(new Runnable() {
			public void run() {
		
				JSONObject result = null;
				boolean successFull = false;
				int retry = 0;
				// Starting at 1 and keeping 1 for every IOException retries any network error up
				// to three tries. Only a non-IO exception sets 0 and stops.
				int networkErrorCount = 1; // 1: retry, 0: stop
				do {
					try {
						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl + "/get_stat_detail_list",json1.toString());
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (IOException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						networkErrorCount = 0;
					}
					retry++;
				} while (retry < 3 && networkErrorCount != 0);

				if (!successFull) {
					listener.showMessage("Can not get stats");
				} else {

					try {

						parser.handleStatsDetail(result);
					} catch (JSONException e) {
						listener.showMessage("close game");
					}
				}
			}
		});
		t.start();

	}

	/**
	 * Requests the stats list for the session user and version and passes it to
	 * parser.handleStatsList, with the timeout-only retry policy.
	 */
	public void getStatsList(PlayerProfile session, int version) {

		JSONObject json = new JSONObject();
		try {
			json.put("userId", session.getUserId());
			json.put("version",version);
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;

		Thread t = new Thread(new Runnable() {
			public void run() {

				JSONObject result = null;
				long t;
				boolean successFull = false;

				int retry = 0;
				int networkErrorCount = 0; // 1: retry after a timeout

				do {
					try {
						long my_start_time = System.currentTimeMillis();
						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl + "/get_stats_list",json1.toString());
						
						long my_end_time = System.currentTimeMillis();
						long my_time = my_end_time - my_start_time;
						// The elapsed time is worked out here but not passed to the parser.
						t = (int) (my_time / 1000);

						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (IOException e) {
						networkErrorCount = 0;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					retry++;
				} while (retry < 3 && networkErrorCount != 0);

				if (!successFull) {
					listener.showMessage("Cannot get stats");
				} else {

					try {

						parser.handleStatsList(result);
					} catch (JSONException e) {
						listener.showMessage("Cannot get stats");
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Looks up a player by nick alone, without session ids. It makes up to two tries, and a
	 * network failure is not reported.
	 */
	public void getUserInfo(String nick) {

		JSONObject json = new JSONObject();
		try {
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
			json.put("nick", nick);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final JSONObject json1 = json;

		Thread t = new Thread(new Runnable() {
			public void run() {
			
				JSONObject result = null;
				boolean successFull = false;
				int retry = 0;
				do {
					try {
						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl+"/get_user_info",json1.toString());
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
					
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					retry++;
				} while (retry < 2);

				if (successFull) {

					try {
						parser.handleUserInfo(result);
					} catch (JSONException e) {
						listener.showMessage("Cannot get user info");
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Asks the server to join a game with the session's email, unique id and current language,
	 * then passes the state to parser.handleGameState.
	 */
	public void joinGame(int version) {

		JSONObject json = new JSONObject();
		try {
			json.put("email", session.getEmail());
			json.put("uniqueId", session.getUniqueId());
			json.put("version", version);
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
			json.put("lang",app.getCurrentLanguage());
		} catch (JSONException e) {
			// As in getStats, a JSONException does not stop the request from being sent.
			e.printStackTrace();
		}

		final JSONObject json1 = json;
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				
				JSONObject result = null;
				boolean successFull = false;
				int retry = 0;
				// Timeouts keep the value at 1 for another try, up to three tries. A plain
				// IOException or any other exception sets 0 and ends the loop after that try.
				int networkErrorCount = 1; // 1: retry, 0: stop
				
				do {
					try {
						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl + "/join_game",json1.toString());
						
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						 e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
					
						e.printStackTrace();
						
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
					
					    e.printStackTrace();
					    
					} catch (IOException e) {
						networkErrorCount = 0;
						
						e.printStackTrace();
						e.printStackTrace();
					} catch (Exception e) {
						
						e.printStackTrace();
						networkErrorCount = 0;
					}
					retry++;
				} while (retry < 3 && networkErrorCount != 0);

				if (!successFull) {
				
					listener.showMessage("close game");
				} else {

					try {

						parser.handleGameState(result);
					} catch (JSONException e) {
					
						listener.showMessage("close game");
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Reports the player's round: points, found words, main word, and an encrypted list of secure
	 * words. The reply goes to parser.handleGameStart.
	 */
	public void sendMyResults(final String userId,final String round,final int myPoint,final String[] myWords, 
			final int mainLength, final String mainWord, final int gameType,final int version, 
			final int contPoint,final String[] wNA, final String secureWords,final String secStr,
			final int sT,final int gC) {
		
	
		JSONObject json = new JSONObject();
		StringBuilder sW;
		try {
			json.put("userId", userId);
			json.put("roundId", round);
			json.put("totalPoint", myPoint);
			json.put("version", version);
			json.put("gameType", gameType);
			json.put("mP", mainLength);
			json.put("mPw", mainWord);
			json.put("crcPoint", contPoint);
			json.put("appS", RateDialog.appS);
			json.put("sT", sT);
			json.put("gC", gC);
			json.put("sL", AppUtils.getDeviceLanguage());
			json.put("lang", app.getCurrentLanguage());
			
			// The words are copied into a list so they can be sorted with LengthComparator without
			// reordering the caller's array.
			ArrayList<String> list = new ArrayList<String>();
			Collections.addAll(list, myWords);
			Collections.sort(list, new LengthComparator());
			JSONArray words = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				words.put(list.get(i));
			}
			
			json.put("words", words);
			
			JSONArray wna = new JSONArray();
			// wNA is copied in its given order, without sorting.
			for (int i = 0; i < wNA.length; i++) {
				wna.put(wNA[i]);
			}
			sW = new StringBuilder();
			sW.append("[");
			// An empty secureWords gives "[]". Otherwise the last character is dropped and the
			// rest is bracketed, e.g. "cat,dog," becomes "[cat,dog]".
			if(secureWords.length() >0){
				// drop the trailing separator
				sW.append(secureWords.subSequence(0, secureWords.length() - 1));
			}
			sW.append("]");

			json.put("words", words);
			json.put("wNA", wna);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		try {
			// String concatenation turns a null secStr into the text "null" rather than throwing.
			String pwd = "" + secStr;
			
			String secret = sW.toString();
			// The bracketed list is encrypted with secStr as the password. If this throws, "wT" is
			// left out and the request is still sent.
			String encSecret = AppUtils.encrypt(pwd, secret);
			
			json.put("wT", encSecret);

		} catch (Exception e) {
			e.printStackTrace();
		}

		final JSONObject json1 = json;
		Thread t = new Thread(new Runnable() {
			public void run() {
			
				JSONObject result = null;
				boolean successFull = false;
				int retry = 0;
				// Timeouts and other IOExceptions set 1 and allow one more try, at most two in
				// all. A non-IO exception sets 0 and stops.
				int networkErrorCount = 0; // 1: retry, 0: stop
				do {
					try {
						result = NetworkHelper.postJson(app.getApplicationContext(),baseUrl+"/send_my_results",json1.toString());
						
						successFull = true;
						break;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						break;
					} catch (ConnectTimeoutException e) {
						networkErrorCount = 1;
					
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						networkErrorCount = 1;
				
						e.printStackTrace();
					} catch (IOException e) {
						networkErrorCount = 1;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						networkErrorCount = 0;
					}
					retry++;
				} while (retry < 2 && networkErrorCount !=0);

				if (!successFull) {
					listener.showMessage("close game myresults");
				} else {

					try {
						parser.handleGameStart(result);
					} catch (JSONException e) {
						listener.showMessage("close game");
					}
				}

			}
		});
		t.start();
	}
	
	/**
	 * Changes the prefix for every later request except getLanguages, which reads the
	 * application's own base URL.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Logs in through Google when the session holds a token, and signs up by email otherwise. The
	 * result goes to parser.handleLogin.
	 */
	public void signUp(final PlayerProfile profile, final int version) {
		try {
			
			// A null or empty token picks "sign_up", so the Google fields below are then sent with
			// those values.
			boolean isGoogle = this.session.getToken() != null && !this.session.getToken().equals("");
			
			final String apiCall = isGoogle ? "google_login" : "sign_up";

			JSONObject json = new JSONObject();
			// Every field is read from the session field, not from the profile argument.
			json.put("email", session.getEmail());
			json.put("version", version);
			json.put("uniqueId",session.getUniqueId());
			json.put("appS", RateDialog.appS);
			json.put("sL", AppUtils.getDeviceLanguage());
			
			// The email joined to a fixed suffix is the first argument to encrypt, the same
			// position as the password in sendMyResults. The email alone is what gets encrypted.
			String crcI = session.getEmail() + "YOUR_CRC_SALT";
			String algoI = session.getEmail();
			
			String encrypted = AppUtils.encrypt(crcI, algoI);
			
			json.put("crc", encrypted);

			json.put("lang",app.getCurrentLanguage());
			json.put("googleIdToken", session.getToken());
			json.put("googleUserId", session.getGoogleUserId());
			json.put("googleEmail", session.getEmail());
			
			final JSONObject json1 = json;
			
			Thread t = new Thread(new Runnable() {
				public void run() {
				
					JSONObject result = null;
					boolean successFull = false;
					int retry = 0;
					do {
						try {
							// apiCall is fixed before the thread starts, so a token change later
							// does not switch the endpoint for this request.
							result = NetworkHelper.postJson(app.getApplicationContext(), baseUrl + "/" + apiCall,json1.toString());
							successFull = true;
							break;
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							break;
						} catch (ConnectTimeoutException e) {
						
							e.printStackTrace();
						} catch (SocketTimeoutException e) {
						
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						retry++;
					} while (retry < 2);

					// As with the other two-try calls, a network failure after both tries shows no
					// message.
					if (successFull) {
						try {
							parser.handleLogin(result);
						} catch (JSONException e) {
							listener.showMessage("Cannot signup");
						}
					}
				}
			});
			t.start();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Callbacks for server results. showMessage is called directly from the worker threads in this
	 * class, so implementations receive it off the caller's thread.
	 */
	public interface ResponseListener {
		public void onAuthResult(boolean isSuccess, String token, String message);	
		public void onDictionaryLoaded(HashMap<String, String> originals,HashMap<String, String> diacritics);
		public void onRoundStarted(GameState gameState, int round, boolean isPlaying);
		public void onLanguagesLoaded(ArrayList<LanguageInfo> langList);
		public void showMessage(String msg);
		public void onRoundResults(ArrayList<Word> winnerWords, 
				ArrayList<Word> loserWords, int winnerPoint, int loserPoint, boolean iAmWinner,boolean draw);
		public void onNickChanged(boolean isSuccess, String nickName);
		public void onResultsLoaded(ArrayList<Word> wordListMatched);
		public void onDictionaryWordsLoaded(ArrayList<StatsDetail> dictionaryWordList);
		public void onSignedIn(boolean success, String gameId, String nick, String token, boolean suspended);
		public void onStatsLoaded(int rankMe, int totalUser, boolean isOnline, boolean myMusic, int points, 
				boolean isAdmin, int locked,HashMap<String, Integer> myBadges,String nick, String gameId, 
				String myAdY, boolean verified, int matchWon, int matchLost, String secret, int lastPlayed, 
				boolean draw, String myCountry, boolean readyToPlay, String myPic, String myName);
		public void onStatDetailsLoaded(ArrayList<LanguageInfo> myCountries, int myLostCount, 
				int myWinCount, int myDrawCount, int myPlayCount, int myPartnerCount,
				int gameType);
		public void onProfileLoaded(GameState opponentState, int points, String myCountry, 
				int languageId, boolean video, int wordCount, boolean online, boolean music);
		
	}

}
