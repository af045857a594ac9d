/*
 * Runs a single screen that plays one of 26 raw sound resources, picked from a grid of buttons,
 * and shows a matching background image. It also offers stop, play/pause, play-mode, picture, help
 * and set-as-ringtone controls. The fields mp, mp3_caliyormu, ringID and pmode_durum hold the
 * playback state that every handler reads and changes. A button press goes through buttontiklama
 * to playsound, whose completion listener calls m_play_durum, which may start the next sound
 * through buttontiklama again. The ringtone items of the context menu copy the current sound to
 * external storage and register it with the media provider. The music volume is raised to its
 * maximum in onCreate and put back in onDestroy.
 */
package org.torsabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Main extends Activity{

	
	public ImageView m_img;
	
	public MediaPlayer mp;
	
	SharedPreferences mSharedPrefs;
	Context mcontext;
	
	AudioManager aum;
	
	int media_click=0;
	/**
	 * Index into mp3_files and kus_resimleri of the current sound, or -1 until a sound has been
	 * chosen; several handlers test for -1 before indexing the arrays.
	 */
	int ringID = -1;
	String filename="Kus.mp3";
	int aktif_mp3=0;
	/**
	 * Set to 1 by playsound once mp holds a started player, and back to 0 when the stop button, or
	 * the end of playback, releases it; the play/pause and back-key handlers branch on it.
	 */
	int mp3_caliyormu=0;
	
	ImageView mhelp,mshowimages,mstop,mplaypause,mplaymode,msetringtone;

	int reklam_tiklama=0;

	LinearLayout adslayout;
	
	/**
	 * Music stream volume saved before onCreate raises it to the maximum, so that onDestroy can
	 * put it back.
	 */
	int onceki_ses_seviyesi=0;
	
	private AdView adView;
	
	/**
	 * Play mode from 0 to 3, stored in the "PlayModu" preferences under "play_mode"; m_play_durum
	 * reads it when a sound finishes to decide what plays next.
	 */
	int pmode_durum=0;
	
    /**
     * Raw sound resources in button order, so button n plays entry n-1; this array runs parallel
     * to kus_resimleri and both must keep the same length of 26, since one index is used for both.
     */
    private Integer[] mp3_files = {
    		R.drawable.agackakan,
    		R.drawable.baykus,
    		R.drawable.guvercin,
    		R.drawable.kartal,
    		R.drawable.kelaynak,
    		R.drawable.yagmurkusu,
    		R.drawable.m1,
    		R.drawable.birdsongs,
    		R.drawable.kanarya,
    		R.drawable.muhabbetkusu,
    		R.drawable.keklik,
    		R.drawable.saka,
    		R.drawable.sahin,
    		R.drawable.kugu,
    		R.drawable.serce,
    		R.drawable.sigircik,
    		R.drawable.atmaca,
    		R.drawable.kumru,
    		R.drawable.karga,
    		R.drawable.papagan,
    		R.drawable.caylak,
    		R.drawable.dogan,
    		R.drawable.bulbul,
    		R.drawable.ebabil,
    		R.drawable.kuzgun,
    		R.drawable.turna,

    };
	
    /**
     * Background images in the same order as mp3_files; entries 6 and 7 reuse the plain bg image,
     * so those two sounds show no picture of their own.
     */
    private Integer[] kus_resimleri = {
    		R.drawable.resagackakan,
    		R.drawable.resbaykus,
    		R.drawable.resguvercin,
    		R.drawable.reskartal,
    		R.drawable.reskelaynak,
    		R.drawable.resyagmurkusu,
    		R.drawable.bg,
    		R.drawable.bg,
    		R.drawable.reskanarya,
    		R.drawable.resmuhabbetkusu,
    		R.drawable.reskeklik,
    		R.drawable.ressaka,
    		R.drawable.ressahin,
    		R.drawable.reskugu,
    		R.drawable.resserce,
    		R.drawable.ressigircik,
    		R.drawable.resatmaca,
    		R.drawable.reskumru,
    		R.drawable.reskarga,
    		R.drawable.respapagan,
    		R.drawable.rescaylak,
    		R.drawable.resdogan,
    		R.drawable.resbulbul,
    		R.drawable.resebabil,
    		R.drawable.reskuzgun,
    		R.drawable.resturna,

    };
	

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);        
        
        mcontext = getApplicationContext();

        mhelp = (ImageView) findViewById(R.id.m_help);
        mshowimages = (ImageView) findViewById(R.id.m_show_image);
        mstop = (ImageView) findViewById(R.id.m_stop);
        mplaypause = (ImageView) findViewById(R.id.m_play_pause);
        mplaymode = (ImageView) findViewById(R.id.m_play_mode);
        
        msetringtone = (ImageView) findViewById(R.id.m_set_ringtone);
        
        mSharedPrefs = getSharedPreferences("PlayModu",Context.MODE_PRIVATE);
        
        // The saved mode is read before any sound plays, so the mode survives restarts; a missing
        // key yields 0.
        pmode_durum= mSharedPrefs.getInt("play_mode", 0);
        
        // Mode 0 sets no icon here and keeps whatever icon the layout gives the view; the mode
        // button's own handler sets mfinishring for 0.
        if (pmode_durum==1)
        	mplaymode.setImageResource(R.drawable.mrepeatone);
        else if (pmode_durum==2)
        	mplaymode.setImageResource(R.drawable.mrepeatall);
        else if (pmode_durum==3)
        	mplaymode.setImageResource(R.drawable.mshuffle);
        
        
        Button bt1 = (Button) findViewById(R.id.btn01);
        Button bt2 = (Button) findViewById(R.id.btn02);
        Button bt3 = (Button) findViewById(R.id.btn03);
        Button bt4 = (Button) findViewById(R.id.btn04);
        Button bt5 = (Button) findViewById(R.id.btn05);
        Button bt6 = (Button) findViewById(R.id.btn06);
        Button bt7 = (Button) findViewById(R.id.btn07);
        Button bt8 = (Button) findViewById(R.id.btn08);
        Button bt9 = (Button) findViewById(R.id.btn09);
        Button bt10 = (Button) findViewById(R.id.btn10);
        Button bt11 = (Button) findViewById(R.id.btn11);
        Button bt12 = (Button) findViewById(R.id.btn12);
        Button bt13 = (Button) findViewById(R.id.btn13);
        Button bt14 = (Button) findViewById(R.id.btn14);
        Button bt15 = (Button) findViewById(R.id.btn15);
        Button bt16 = (Button) findViewById(R.id.btn16);
        Button bt17 = (Button) findViewById(R.id.btn17);
        Button bt18 = (Button) findViewById(R.id.btn18);
        Button bt19 = (Button) findViewById(R.id.btn19);
        Button bt20 = (Button) findViewById(R.id.btn20);
        Button bt21 = (Button) findViewById(R.id.btn21);
        Button bt22 = (Button) findViewById(R.id.btn22);
        Button bt23 = (Button) findViewById(R.id.btn23);
        Button bt24 = (Button) findViewById(R.id.btn24);
        Button bt25 = (Button) findViewById(R.id.btn25);
        Button bt26 = (Button) findViewById(R.id.btn26);

        
        
        // An alpha of 100 out of 255 makes each button background partly see-through over the
        // image behind it.
        bt1.getBackground().setAlpha(100);  
        bt2.getBackground().setAlpha(100);  
        bt3.getBackground().setAlpha(100);  
        bt4.getBackground().setAlpha(100);  
        bt5.getBackground().setAlpha(100);  
        bt6.getBackground().setAlpha(100);  
        bt7.getBackground().setAlpha(100);  
        bt8.getBackground().setAlpha(100);  
        bt9.getBackground().setAlpha(100);  
        bt10.getBackground().setAlpha(100);  
        bt11.getBackground().setAlpha(100);  
        bt12.getBackground().setAlpha(100);  
        bt13.getBackground().setAlpha(100);  
        bt14.getBackground().setAlpha(100);  
        bt15.getBackground().setAlpha(100);  
        bt16.getBackground().setAlpha(100);  
        bt17.getBackground().setAlpha(100);  
        bt18.getBackground().setAlpha(100);  
        bt19.getBackground().setAlpha(100);  
        bt20.getBackground().setAlpha(100);  
        bt21.getBackground().setAlpha(100);  
        bt22.getBackground().setAlpha(100);  
        bt23.getBackground().setAlpha(100);  
        bt24.getBackground().setAlpha(100);  
        bt25.getBackground().setAlpha(100);  
        bt26.getBackground().setAlpha(100);  
        
        
        // Each of the 26 buttons passes its zero-based position as both the sound index and the
        // image index, so bt1 maps to 0 and bt26 maps to 25.
        bt1.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(0,0);
			}
		});		
        bt2.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(1,1);
			}
		});

        bt3.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(2,2);
			}
		});

        bt4.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(3,3);
			}
		});
        
        bt5.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(4,4);
			}
		});
        
        bt6.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(5,5);
			}
		});

        bt7.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(6,6);
			}
		});

        bt8.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(7,7);
			}
		});
        
        bt9.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(8,8);
			}
		});
        
        bt10.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(9,9);
			}
		});

        bt11.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(10,10);
			}
		});
        
        bt12.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(11,11);
			}
		});
        
        bt13.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(12,12);
			}
		});
        
        bt14.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(13,13);
			}
		});
        
        bt15.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(14,14);
			}
		});
        
        bt16.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(15,15);
			}
		});
        
        bt17.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(16,16);
			}
		});

        bt18.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(17,17);
			}
		});
        
        bt19.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(18,18);
			}
		});
        
        bt20.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(19,19);
			}
		});

        bt21.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(20,20);
			}
		});
        
        bt22.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(21,21);
			}
		});
        
        bt23.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(22,22);
			}
		});
        
        bt24.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(23,23);
			}
		});
        bt25.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(24,24);
			}
		});
        bt26.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				buttontiklama(25,25);
			}
		});

        aum = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // The current level is read before it is overwritten on the next line; changing this order
        // would leave onDestroy nothing to restore.
        onceki_ses_seviyesi = aum.getStreamVolume(AudioManager.STREAM_MUSIC); 
        aum.setStreamVolume(AudioManager.STREAM_MUSIC, aum.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        
        msetringtone.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				// The context menu opens only after a sound has been chosen, but the toast shows
				// either way, including when ringID is still -1.
				if (ringID!=-1)
				{
    		        registerForContextMenu(v);
    		        openContextMenu(v);	
				}
				Toast.makeText(mcontext, R.string.toast_setringtone, Toast.LENGTH_SHORT).show();
			}
		});
        
        mstop.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				Toast.makeText(mcontext, R.string.toast_stop, Toast.LENGTH_SHORT).show();
				// After a stop, mp is null and the flag is 0, so the next play/pause press takes
				// the restart branch and plays the current sound again from the beginning.
				if (mp!=null)
				{
					mp.stop();
					mp.release();				
					mp=null;
					mp3_caliyormu=0;
				}
				mplaypause.setImageResource(R.drawable.mplay);
				
			}
		});

        mplaypause.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				// With nothing loaded, the press plays the current sound again, or the first sound
				// (index 0) if none has been chosen yet.
				if (mp3_caliyormu==0)
				{
					if (ringID==-1)
						ringID=0;

					buttontiklama(ringID,ringID);
				}
				else if (mp3_caliyormu==1)
				{
					// The tag is compared by identity with the same string literals that playsound
					// and this handler store, and it decides whether the press resumes or pauses
					// the loaded player.
					if ("play" == mplaypause.getTag())
					{
						try
						{
							mp.start();
							mplaypause.setImageResource(R.drawable.mpause);
							mplaypause.setTag("pause");
							Toast.makeText(mcontext, R.string.toast_play, Toast.LENGTH_SHORT).show();
						}
						catch(Exception e){}
					}
					else if ("pause" == mplaypause.getTag())
					{
						mp.pause();
						mplaypause.setImageResource(R.drawable.mplay);
						mplaypause.setTag("play");
						Toast.makeText(mcontext, R.string.toast_pause, Toast.LENGTH_SHORT).show();
					}	
				}
			}
		});
        
        mplaymode.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				// Each press advances the mode cyclically, for example from 3 to (3+1)%4 = 0, and
				// then picks the matching icon.
				pmode_durum = (pmode_durum+1)%4;
				if (pmode_durum == 0)
					mplaymode.setImageResource(R.drawable.mfinishring);
				else if (pmode_durum == 1)
					mplaymode.setImageResource(R.drawable.mrepeatone);
				else if (pmode_durum == 2)
					mplaymode.setImageResource(R.drawable.mrepeatall);
				else if (pmode_durum == 3)
					mplaymode.setImageResource(R.drawable.mshuffle);
				
				Log.v("play_mode", Integer.toString(pmode_durum));
				
		       	// The new mode is committed at once, so it is already stored when the activity is
		       	// next created.
		       	mSharedPrefs= getSharedPreferences("PlayModu", Context.MODE_PRIVATE);
		        SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();       
		        mPrefsEditor.putInt("play_mode",pmode_durum);
		       	mPrefsEditor.commit();
			}
		});
        
        // Builds a new dialog on every press; its only button cancels it, and it can also be
        // dismissed with back because it is cancelable.
        mhelp.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				final Dialog dialog = new Dialog(Main.this);
				dialog.setContentView(R.layout.yardimdialog);
				dialog.setTitle("Bilgi");
				dialog.setCancelable(true);
				
				Button button = (Button) dialog.findViewById(R.id.yardimdialogcikis);
				button.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						dialog.cancel();
					}
				});
				
				// now show the dialog
				dialog.show();
			}
		});
        
        // Shows the current sound's image full screen; when no sound has been chosen, the layout
        // keeps its own background.
        mshowimages.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				final Dialog dialog = new Dialog(Main.this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
				dialog.setContentView(R.layout.resimgosterdialog);
				dialog.setTitle(R.string.kusresmi);
				dialog.setCancelable(true);
				LinearLayout img = (LinearLayout) dialog.findViewById(R.id.linearLayout1);
				
				// ringID is checked against -1 first because -1 is not a valid index into
				// kus_resimleri.
				if (ringID!=-1)
					img.setBackgroundResource(kus_resimleri[ringID]);
				
				Button button = (Button) dialog.findViewById(R.id.resimgostercikis);
				button.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						dialog.cancel();
					}
				});
				
				// now show the dialog
				dialog.show();
				Log.v("Resim Tıklama " , "SONNN" );
			}
		});
        

        // Create an ad.
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
         
        // Add the adView to it
        LinearLayout layout = (LinearLayout)findViewById(R.id.ads);
        // The banner is added to the R.id.ads container before loadAd is called, so the ad loads
        // into a view that is already on screen.
        layout.addView(adView);
        
        adView.loadAd(new AdRequest());
        
        
    }    
    
    /**
     * Runs from the completion listener after the finished player has been released and the flag
     * cleared, and decides what, if anything, plays next.
     */
    public void m_play_durum()
    {
    	// In mode 0 playback ends and only the icon changes back to play. Mode 1 plays the same
    	// index again. Mode 2 moves to the next index and wraps, so 25 becomes (25+1)%26 = 0.
    	if (pmode_durum == 0)
    		mplaypause.setImageResource(R.drawable.mplay);
    	else if (pmode_durum == 1)
    		buttontiklama(ringID,ringID);
    	else if (pmode_durum == 2)
    		buttontiklama((ringID+1)%mp3_files.length,(ringID+1)%mp3_files.length);
    	else if (pmode_durum == 3)
    	{
            Random rand = new Random();
    		// nextInt(26) gives 0 to 25, and adding 1 modulo 26 maps that onto 1..25 and then 0,
    		// so every index stays possible; for example, a draw of 25 gives 26%26 = 0. The choice
    		// is stored in ringID before buttontiklama is called.
    		ringID = (rand.nextInt(mp3_files.length)+1)%mp3_files.length;
    		buttontiklama(ringID,ringID);
    	}
    	    		    		
    }
        
    /**
     * Shown by setRingTone after a successful copy; the positive button launches a view intent for
     * a market: URI built from the package name, and the negative button only closes the dialog.
     */
    public void alertdialog()
    {
   
              AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
              // Setting Dialog Title
              alertDialog.setTitle(getString(R.string.zilsesiyap));
 
              // Setting Dialog Message
              alertDialog.setMessage("Zil Sesi Ayarlandı. \nYorum Yapmak İster misiniz?");
 

              // Setting Positive "Yes" Button
              alertDialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() 
              {
                  public void onClick(DialogInterface dialog,int which) 
                  {
                	  // open this app's page in the market
                	  Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+"org.torsabex"));
                	  // NO_HISTORY keeps the store page out of the back stack.
                	  marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                	  startActivity(marketIntent); 
                  }
              });
 
              // Setting Negative "NO" Button
              alertDialog.setNegativeButton("Hayır", new DialogInterface.OnClickListener() 
              {
                  public void onClick(DialogInterface dialog, int which) 
                  {
                  dialog.cancel();
                           
                  }
              });

     alertDialog.show();

    }
    
    /**
     * Every caller passes the same index twice, so the image and the sound always match. The index
     * must lie between 0 and 25, because both arrays are indexed without a check. ringID is
     * updated only after playsound returns.
     */
    public void buttontiklama(int mp3_id, int res_id)
    {
		RelativeLayout rl =  (RelativeLayout) findViewById(R.id.mainrelative);
		rl.setBackgroundResource(kus_resimleri[res_id]);

		playsound(mp3_files[mp3_id]);

		ringID = mp3_id;

    }
    
    /**
     * Replaces any current sound with the raw resource mp3_resid. Any exception is swallowed, so a
     * failure leaves the icon showing pause with nothing playing.
     */
    public void playsound(int mp3_resid)
    {
 
    	try
        {
    		// The old player is released before mp is replaced by a new instance, so two sounds do
    		// not play over each other.
    		if (mp3_caliyormu==1)
    			mp.release();
    		
			mplaypause.setImageResource(R.drawable.mpause);
			mplaypause.setTag("pause");
			mp3_caliyormu=1;
            // MediaPlayer.create prepares the player synchronously from the resource, so start can
            // be called right away.
            mp = MediaPlayer.create(mcontext, mp3_resid); 
            mp.start();
            
            
            // The listener is attached after start. It clears the playing flag before m_play_durum
            // runs, so a new playsound call there does not try to release the released player.
            mp.setOnCompletionListener(new OnCompletionListener(){
                public void onCompletion(MediaPlayer arg0) 
                {
        			// The null check skips the cleanup when mp has already been cleared, for
        			// example by the stop button.
        			if (mp!=null)
        			{
        				mp.stop();
        				mp.release();
        				mp=null;
        				mp3_caliyormu=0;
        				m_play_durum();
        			}	                                
                }
            });             
        }
        catch (Exception e)
        {

        }   
        
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
    {
        // The menu entries come from the setringtone_menu resource; onContextItemSelected tells
        // them apart by their titles.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.zilsesiyap));
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.setringtone_menu, menu);
        
    	
    }
    
    /**
     * Items are matched by comparing their titles with string resources, so a menu title must
     * equal the matching resource text exactly; an item that matches none does nothing, and true
     * is returned in every case.
     */
    public boolean onContextItemSelected(MenuItem item) 
    {
    	Log.v("Menu tik tik" , (String)item.getTitle());
    	
    	String tiklana =(String)item.getTitle();
    	if (tiklana.equals(getString(R.string.setzilsesi)))
    		setRingTone(RingtoneManager.TYPE_RINGTONE);
    	else if (tiklana.equals(getString(R.string.setbildirimsesi)))
    		setRingTone(RingtoneManager.TYPE_NOTIFICATION);
    	else if (tiklana.equals(getString(R.string.setsesiptal)))
    	{
    		delRingTone();
    	}
    	
    	return true;
    }
    
    /**
     * Undoes setRingTone by deleting the media provider rows titled "Kus" and then the copied file
     * at the same fixed path. It does not reset any default ringtone or notification sound.
     */
    public void delRingTone()
    {
        String strNewFolder = "/Kus Sesi/";
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        String path = extStorageDirectory + strNewFolder;
        File ringtoneFile = new File(path, filename); 
        
        // The content URI is derived from the file path, so the delete targets the same media
        // table that setRingTone inserts into.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile
                .getAbsolutePath());
        mcontext.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.TITLE + "=" + "'" + "Kus"
                        + "'", null);
        
        if (ringtoneFile.isAbsolute()) 
        	ringtoneFile.delete();
    }
    
    /**
     * Copies the current sound to /Kus Sesi/Kus.mp3 on external storage, registers it with the
     * media provider and, for the ringtone and notification types, makes it the default. Each call
     * overwrites the same file. Returns false when no sound has been chosen or the copy cannot be
     * written.
     */
    public boolean setRingTone(int zilTipi)
    {
    	
        if (ringID==-1)
        	return false;
        else
        {
	    	// The whole raw resource is read into one buffer sized by available(); an IOException
	    	// is ignored here and leaves the buffer as it is.
	    	byte[] buffer = null;
	
	    	InputStream fIn = mcontext.getResources().openRawResource(mp3_files[ringID]);
	
	    	try {
	    	buffer = new byte[fIn.available()];
	    	fIn.read(buffer);
	    	fIn.close();
	    	} catch (IOException e) {
	    	}
	    	
	        String strNewFolder = "/Kus Sesi/";
	        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	        String path = extStorageDirectory + strNewFolder;
	    	File folder = new File(path);
	    	
	    	// mkdirs creates the folder and any missing parent folders, so the write below can
	    	// find its directory on first use.
	    	if (!folder.exists()) 
	    		folder.mkdirs();
	    	
	    	try
	    	{
		    	// Writing to the same path and file name every time replaces the previous copy, so
		    	// only one exported sound exists at a time.
		    	FileOutputStream save = new FileOutputStream(path+filename);
		    	save.write(buffer);
		    	save.flush();
		    	save.close();
	    	} catch (FileNotFoundException e) {
	    		return false;
	    	} catch (IOException e) {
	    		return false;
	    	}
	
	    	// Asks the media scanner to index the new file; the insert below also registers it
	    	// directly.
	    	sendBroadcast(new Intent(
	    	Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	    	Uri.parse("file://" + path+filename)));
	
	    	File ringtoneFile = new File(path, filename); 
	
	    	// add the new file to media content provider
	    	Uri filenewUri;
	    	
	    	ContentValues addmediaValues = new ContentValues(); 
	    	addmediaValues.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath()); 
	    	addmediaValues.put(MediaStore.MediaColumns.TITLE, "Kus"); 
	    	addmediaValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*"); 
	    	addmediaValues.put(MediaStore.Audio.Media.ARTIST, "Kus"); 
	    	addmediaValues.put(MediaStore.Audio.Media.IS_MUSIC, false); 
	    	// The IS_* flags tell the media provider which system pickers list this file. Exactly
	    	// one flag is true for the three types below, and none for any other type.
	    	switch (zilTipi) 
	    	{ 
	    	   case RingtoneManager.TYPE_RINGTONE: addmediaValues.put(MediaStore.Audio.Media.IS_RINGTONE, true); 
	    	    addmediaValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false); 
	    	    addmediaValues.put(MediaStore.Audio.Media.IS_ALARM, false); 
	    	            break; 
	    	   case RingtoneManager.TYPE_NOTIFICATION: addmediaValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true); 
	    	   addmediaValues.put(MediaStore.Audio.Media.IS_RINGTONE, false); 
	    	   addmediaValues.put(MediaStore.Audio.Media.IS_ALARM, false); 
	    	           break; 
	    	   // For the value 3 the row is flagged as an alarm sound only; the later switch sets
	    	   // no default for it.
	    	   case 3: addmediaValues.put(MediaStore.Audio.Media.IS_ALARM, true); 
	    	        addmediaValues.put(MediaStore.Audio.Media.IS_RINGTONE, false); 
	    	        addmediaValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false); 
	    	        break; 
	    	   default: addmediaValues.put(MediaStore.Audio.Media.IS_RINGTONE, false); 
	    	         addmediaValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false); 
	    	         addmediaValues.put(MediaStore.Audio.Media.IS_ALARM, false); 
	    	         break; 
	    	} 
	    	
	    	Log.v("RingTone", "the absolute path of the file is :"+ringtoneFile.getAbsolutePath());
	    	// Rows titled "Kus" are deleted before the insert, so repeated calls leave a single
	    	// row; the insert then returns the URI used as the new default.
	    	Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
	    	
	    	// remove any earlier media entry with this title
	    	mcontext.getContentResolver().delete(
	    			uri,
	    			MediaStore.MediaColumns.TITLE + "=" + "'" + "Kus"
	    					+ "'", null);
	    	
	    	// insert it
	    	filenewUri = mcontext.getContentResolver().insert(uri, addmediaValues); 
	    	
	    	
	    	    // Any other type only inserts the media row and sets no default.
	    	    switch (zilTipi) 
	    	    { 
	    	        case RingtoneManager.TYPE_RINGTONE: RingtoneManager.setActualDefaultRingtoneUri(mcontext, RingtoneManager.TYPE_RINGTONE, filenewUri); 
	    	               break; 
	    	        case RingtoneManager.TYPE_NOTIFICATION: RingtoneManager.setActualDefaultRingtoneUri(mcontext, RingtoneManager.TYPE_NOTIFICATION, filenewUri); 
	    	               break; 
	    	    } 
    	
    	
	    	// The dialog is shown only on the success path, after the file, the media row and any
	    	// default have been written.
	    	alertdialog();
	    	return true;
        }
    	
    } 
    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
	    // Back resets a playing player and finishes the activity, and false is returned; any other
	    // key returns true without calling the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mp3_caliyormu==1)
				mp.reset();
			finish();
			return false;
	    }
    	return true;
    }    
    /**
     * Mirrors onKeyUp, so back finishes the activity on the key press itself, before the release
     * arrives.
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mp3_caliyormu==1)
				mp.reset();
			finish();
			return false;
	    }
    	return true;
    }    
    @Override
    protected void onPause() 
    {
        Log.v("Pause..","Aloo Çıktın Kardeş Pause oldu yani");
       
        super.onPause();
    }
    
    @Override
    protected void onStop() 
    {
    	Log.v("Stop..","Aloo Çıktın Kardeş Stopla hemide");
        if (reklam_tiklama==1)
        	adslayout.setVisibility(View.INVISIBLE);
        
        super.onStop();
    }
    @Override
    protected void onDestroy() 
    {
        Log.v("Destroy..","Aloo Çıktın Kardeş Destroy oldu yani");
        // Puts back the volume saved in onCreate; without this step the music stream would stay at
        // its maximum after the activity is gone.
        aum.setStreamVolume(AudioManager.STREAM_MUSIC,onceki_ses_seviyesi,0);
        // Releases the player that back only reset, or that still plays.
        if (mp!=null)
        	mp.release();
        super.onDestroy();
            }

    

}
