/*
 * Shows a numbered collection of plain-text quotes, each stored as a raw resource named "n" plus
 * its number, as pages of a horizontal pager that holds up to twenty quotes at a time. Each block
 * of quotes has an empty page at each end, and dragging past the block's first or last quote
 * starts MyTask, which rebuilds the pager with the neighbouring block while a progress bar is
 * shown. onCreate, MyTask and onTouch share the block bounds mStartPage and mCurrentPage, the next
 * quote number itemid and the pager position. onStop saves these to preferences so that onCreate
 * can rebuild the same block. A hold-then-fade splash sequence must end before the pager and
 * controls are made visible and the banner ad is requested.
 */
package com.zenvitra.quotes.epictetusaphorisms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own listener for the splash animations, the share button and touches on the pager,
 * so each callback tells its sources apart by comparing references.
 */
public class MainActivity extends Activity implements Animation.AnimationListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Base context, used to build the banner view and to load the two splash animations.
     */
    private Context cont;
    public static final String APP_PREFERENCES_LAST_QUOTE = "LastQuote";
    public static final String APP_PREFERENCES_LAST_VERSION_QUOTES = "LastVersionQuotes";
    public static final String APP_PREFERENCES_LAST_LANGUAGE = "LastLanguage";
    public static final String APP_PREFERENCES_START_PAGE = "StartPage";
    public static final String APP_PREFERENCES_CURR_PAGE = "CurrPage";
    public static final String APP_PREFERENCES_PAGE = "Page";
    /**
     * Name of the private preferences file holding the keys above; onStop writes all of them and
     * onCreate reads them back.
     */
    public static final String APP_PREFERENCES = "settings";
    /**
     * Number of the first quote, and also the default for a missing stored version; on a fresh
     * install that default is below CURR_VERSION_QUOTES, which forces the reset in onCreate.
     */
    private static final int FIRST_CITATION_NUMBER = 1;
    /**
     * Compared with the stored version at start-up; while the stored value is lower, the saved
     * reading position is dropped and reading restarts at quote 1.
     */
    private static final int CURR_VERSION_QUOTES = 4;
    /**
     * Most quotes held in the pager at once, not counting the two empty edge pages.
     */
    private final int PAGE_CONST = 20;
    private String itemname;
    private int resID;
    /**
     * Number of the next quote to load; after a block is built it equals mCurrentPage + 1, and the
     * forward load in MyTask relies on that.
     */
    private Integer itemid;
    private InputStream inputstream;
    private HorizontalPager pager;    
    private Button btnShare;
    /**
     * Count of quotes before the current block, so the block's first quote is mStartPage + 1 and
     * sits at pager index 1.
     */
    private int mStartPage;// куда возвращаться, затем когда придем сюда
    /**
     * mCurrentPage is the number of the block's last quote, mLastPage the number of the last quote
     * overall, and mPage the pager index saved on stop; a block n21..n40 has mStartPage 20 and
     * mCurrentPage 40.
     */
    private int mCurrentPage, mLastPage, mPage;
    private Integer lastCitationNum;
    private int currCitation;
    private int LastVersionQuotes;
    private SharedPreferences mSettings;
    private String LastLanguage;
    private String CurrLanguage;
    private RelativeLayout bottLayot;
    private RelativeLayout topLayot;
    
    /**
     * Shown in place of the pager while MyTask loads a block.
     */
    private ProgressBar mLoad; 
    private Button mButLast;
    private Button mButNext;
    private Handler mHandler;
    //Splash anim
    private ImageView splash, holdSplash;
    private Animation fadeAnimation, holdAnimation;
    //Admob
    private RelativeLayout mAd;
    private AdView adView;
    private AdRequest adRequest;
    
    

	/**
	 * Builds the UI, restores the saved reading position and fills the pager with one block; the
	 * pager is only made visible when the fade animation ends.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        cont = getBaseContext();
        
        // The banner is built in code and appended to the root layout; the request built below is
        // only sent once the fade animation ends.
        adView = new AdView(cont);
	    adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
	    adView.setAdSize(AdSize.BANNER);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layot);
        
        layout.addView(adView);

        // Initiate a generic request to load it with an ad
        adRequest = new AdRequest.Builder().build();
        
        topLayot = (RelativeLayout) findViewById(R.id.TopLayot);
        bottLayot = (RelativeLayout) findViewById(R.id.bottom_layot);
        btnShare = (Button) findViewById(R.id.button_share);
        btnShare.setOnClickListener(this);
        
        holdSplash = (ImageView) findViewById(R.id.splash_0);
        splash = (ImageView) findViewById(R.id.splash_mteresa);
        
        //Ссылку на ProgressBar
        mLoad = (ProgressBar) findViewById(R.id.pbLoad);
        mLoad.setVisibility(View.GONE);
        
        // The hold animation is only attached to the first splash image here; its end, handled in
        // onAnimationEnd, starts the fade on the second image.
        holdAnimation = AnimationUtils.loadAnimation(cont, R.anim.hold);
        holdAnimation.setAnimationListener(this);
        holdSplash.setAnimation(holdAnimation);
        
        fadeAnimation = AnimationUtils.loadAnimation(cont, R.anim.fade);
        fadeAnimation.setAnimationListener(this);
        
        pager = (HorizontalPager) findViewById(R.id.pager);
        // The activity handles the pager's touches itself and drives the pager's scroller and
        // touch state directly in onTouch.
        pager.setOnTouchListener(this);
        pager.setButtonShare(btnShare);
        pager.setBottomLayot(bottLayot);
        
        // Language code of the current locale; if it differs from the saved one, the saved
        // position is reset below.
        CurrLanguage = getResources().getConfiguration().locale.getLanguage();
        
        //Читаем из SharedPreferences
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Without a saved quote currCitation is 0. On a fresh install the stored version is also
        // missing, so it defaults to 1 and triggers the version reset below, and reading starts at
        // quote 1.
        if(mSettings.contains(APP_PREFERENCES_LAST_QUOTE)) 
            currCitation = mSettings.getInt(APP_PREFERENCES_LAST_QUOTE, FIRST_CITATION_NUMBER);
        else currCitation = 0;
        if(mSettings.contains(APP_PREFERENCES_LAST_VERSION_QUOTES))
        	LastVersionQuotes = mSettings.getInt(APP_PREFERENCES_LAST_VERSION_QUOTES, FIRST_CITATION_NUMBER);
        else LastVersionQuotes = FIRST_CITATION_NUMBER;
        if(mSettings.contains(APP_PREFERENCES_LAST_LANGUAGE))
        	LastLanguage = mSettings.getString(APP_PREFERENCES_LAST_LANGUAGE, CurrLanguage);
        else LastLanguage = CurrLanguage;
        if(mSettings.contains(APP_PREFERENCES_START_PAGE))
        	mStartPage = mSettings.getInt(APP_PREFERENCES_START_PAGE, 0);
        else mStartPage = 0;
        // A missing block end defaults to PAGE_CONST, which gives a first block of quotes 1 to 20.
        if(mSettings.contains(APP_PREFERENCES_CURR_PAGE))
        	mCurrentPage = mSettings.getInt(APP_PREFERENCES_CURR_PAGE, 0);
        else mCurrentPage = PAGE_CONST;
        if(mSettings.contains(APP_PREFERENCES_PAGE))
        	mPage = mSettings.getInt(APP_PREFERENCES_PAGE, 0);
        else mPage = FIRST_CITATION_NUMBER;
        //Заносим начальную страницу в переменную
        itemid = FIRST_CITATION_NUMBER;
        //Последняя цитата
        lastCitationNum = getResources().getInteger(R.integer.last_citation_num);
        //Проверки и корректировки страниц
        if(!LastLanguage.equals(CurrLanguage)){ //Если по языку не вернемся обратно
        	currCitation = FIRST_CITATION_NUMBER;
        	mStartPage = 0;
        	mCurrentPage = PAGE_CONST;
        	mPage = FIRST_CITATION_NUMBER;
        }
        if(CURR_VERSION_QUOTES > LastVersionQuotes){ //Если по версии цитат не вернемся обратно
        	currCitation = FIRST_CITATION_NUMBER;
        	mStartPage = 0;
        	mCurrentPage = PAGE_CONST;
        	mPage = FIRST_CITATION_NUMBER;
        }
        if(currCitation>lastCitationNum){ //Если цитата уже удалена
        	currCitation = FIRST_CITATION_NUMBER;
        	mStartPage = 0;
        	mCurrentPage = PAGE_CONST;
        	mPage = FIRST_CITATION_NUMBER;
        }
        mLastPage = lastCitationNum;//Последняя страница, где слайды заканчиваются на странице возврата
        
        // With no saved state pageCount is 20 - 0 = 20 and itemid is 1, so the pager gets an empty
        // page, quotes n1..n20 at indices 1..20 and a trailing empty page, and then shows index 1.
        int pageCount = mCurrentPage-mStartPage;
        // currCitation equals mStartPage + 1 both after a reset and after a save in onStop, so the
        // rebuilt block starts at its first quote.
        itemid = currCitation;
        addButtonLast();
        // Returns the block start plus the pages built, which is the number of the block's last
        // quote.
        mCurrentPage = initCitationPages(pageCount, mStartPage);
        
        addButtonNext();
        pager.setCurrentPage(mPage);
    }
    
    /**
     * Appends pageCount quote pages, numbered from the current itemid, after whatever the pager
     * already holds, and moves itemid past them; it returns currPage + pageCount, and if pageCount
     * is 0 or less it adds nothing and returns currPage.
     */
    protected int initCitationPages(final int pageCount, int currPage){
    	
		int num = currPage;
    	for (int i=0; i<pageCount; i++){
        	//Название ресурса, который представляет собой файл с цитатой
        	itemname = "n"+itemid.toString();
            //Define Layout for pager
        	ViewGroup.LayoutParams lp = pager.getLayoutParams();
        	TextView textView = new TextView(this);
        	textView.setLayoutParams(lp);
        	//Fill the page
        	textView.setGravity(Gravity.FILL);
        	//Enable scrolling
        	textView.setMovementMethod(new ScrollingMovementMethod());
        	//Enable the vertical scroll bar
        	textView.setVerticalScrollBarEnabled(true);
        	textView.setPadding(getResources().getInteger(R.integer.text_padding_large_px),
        			0,
        			getResources().getInteger(R.integer.text_padding_large_px), 0);
        	showCitation(itemname, textView);
        	pager.addView(textView);
        	itemid = itemid+1;
        	num = num+1;
        }
    	return num;
    }
    
    /**
     * Builds and appends one quote page; MyTask calls it from onProgressUpdate, so views are
     * created on the UI thread while the numbering loop runs in the background, and the parameter
     * shadows the itemid field, which stays unchanged here.
     */
    protected void initCitationPagesOnThread(Integer itemid){
    	//Название ресурса, который представляет собой файл с цитатой
    	itemname = "n"+itemid.toString();
        //Define Layout for pager
    	ViewGroup.LayoutParams lp = pager.getLayoutParams();
    	TextView textView = new TextView(this);
    	textView.setLayoutParams(lp);
    	//Fill the page
    	textView.setGravity(Gravity.FILL);
    	//Enable scrolling
    	textView.setMovementMethod(new ScrollingMovementMethod());
    	//Enable the vertical scroll bar
    	textView.setVerticalScrollBarEnabled(true);
    	textView.setPadding(getResources().getInteger(R.integer.text_padding_large_px),
    			0,
    			getResources().getInteger(R.integer.text_padding_large_px), 0);
    	showCitation(itemname, textView);
    	pager.addView(textView);
    }
    
    /**
     * Adds an empty page laid out like a quote page; because it is added after a block's quotes,
     * the last quote sits at index childCount - 2.
     */
    protected void addButtonNext(){
    	ViewGroup.LayoutParams lp = pager.getLayoutParams();
    	TextView textView = new TextView(this);
    	textView.setLayoutParams(lp);
    	//Fill the page
    	textView.setGravity(Gravity.FILL);
    	//Enable scrolling
    	textView.setMovementMethod(new ScrollingMovementMethod());
    	//Enable the vertical scroll bar
    	textView.setVerticalScrollBarEnabled(true);
    	textView.setPadding(getResources().getInteger(R.integer.text_padding_large_px),
    			0,
    			getResources().getInteger(R.integer.text_padding_large_px), 0);
    	pager.addView(textView);
    }
    
    /**
     * Adds an empty page first, which moves a block's first quote to index 1; getCurrCitation and
     * the page choices in onTouch and MyTask count on that offset.
     */
    protected void addButtonLast(){
    	ViewGroup.LayoutParams lp = pager.getLayoutParams();
    	TextView textView = new TextView(this);
    	textView.setLayoutParams(lp);
    	//Fill the page
    	textView.setGravity(Gravity.FILL);
    	//Enable scrolling
    	textView.setMovementMethod(new ScrollingMovementMethod());
    	//Enable the vertical scroll bar
    	textView.setVerticalScrollBarEnabled(true);
    	textView.setPadding(getResources().getInteger(R.integer.text_padding_large_px),
    			0,
    			getResources().getInteger(R.integer.text_padding_large_px), 0);
    	pager.addView(textView);
    }
    
	/**
	 * Reads the stream line by line, closing it, and ends every line, including the last, with '\n'.
	 * On a read error it returns null, and the caller passes that straight to setText.
	 */
	public static String readRawTextFile(InputStream inputstream)
    {
        // No charset is given, so the reader decodes with the platform default charset.
        InputStreamReader streamreader = new InputStreamReader(inputstream);
        BufferedReader buffreader = new BufferedReader(streamreader);
        String line;
        StringBuilder text = new StringBuilder();
 
        try (buffreader)
        {
            while (( line = buffreader.readLine()) != null) 
            {
                text.append(line);
                text.append('\n');
            }
        } 
        catch (Exception e) 
        {
            return null;
        }
 
        return text.toString();
    }
    
    public void showCitation(String itemname, TextView view){
    	// The resource is found by name at run time; a quote number with no matching raw file
    	// gives id 0, and openRawResource then throws Resources.NotFoundException.
    	resID = getResources().getIdentifier(itemname, "raw", "com.zenvitra.quotes.epictetusaphorisms");
		inputstream = getResources().openRawResource(resID);
    	view.setText(readRawTextFile(inputstream));
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

    @Override
	protected void onPause() {
		super.onPause();
	}

    
    
    @Override
	protected void onStop() {
		super.onStop();
		SharedPreferences.Editor editor = mSettings.edit();
		// Saves the first quote of the current block rather than the quote on screen; onCreate
		// rebuilds the whole block from it and then restores the screen position from the Page
		// key.
		currCitation = mStartPage + 1;
		editor.putInt(APP_PREFERENCES_LAST_QUOTE, currCitation);//Последняя из отображенных цитат++
		editor.putInt(APP_PREFERENCES_LAST_VERSION_QUOTES, CURR_VERSION_QUOTES);//Текущая версия цитат
		editor.putString(APP_PREFERENCES_LAST_LANGUAGE, CurrLanguage);//Текущий язык в системе эмулятора
		editor.putInt(APP_PREFERENCES_START_PAGE, mStartPage);//Стартовая страница последней просмотренной
		editor.putInt(APP_PREFERENCES_CURR_PAGE, mCurrentPage);//Текущая страница последней просмотренной
		// This is a pager index, so with block n21..n40 showing quote n25 it stores 5.
		mPage = pager.getCurrentPage();
		editor.putInt(APP_PREFERENCES_PAGE, mPage);
		// commit writes synchronously, so the values are stored before onStop returns.
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//Animations
	@Override
	public void onAnimationEnd(Animation animation) {
		// The fade is the second stage, and only when it ends are the pager and controls shown and
		// the ad requested.
		if(animation == fadeAnimation){
			pager.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
			topLayot.setVisibility(View.VISIBLE);
			bottLayot.setVisibility(View.VISIBLE);
			splash.setVisibility(View.INVISIBLE);
			//Turn on adMob ads
			adView.loadAd(adRequest);
		}
		else{
			// Any other animation is the hold on the first splash image; when it ends, the second
			// image is shown and the fade starts on it.
			holdSplash.setVisibility(View.INVISIBLE);
			splash.setVisibility(View.VISIBLE);
			splash.startAnimation(fadeAnimation);
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Pager index k holds quote mStartPage + k because index 0 is the leading empty page; for a
	 * block that starts after 20 quotes, index 3 gives resource n23.
	 */
	public String getCurrCitation(){
		String numCitation = ""; int Index = 0;
		Index = mStartPage + pager.getCurrentPage();
		numCitation = "n"+String.valueOf(Index);
		int resorce = getResources().getIdentifier(numCitation, "raw", "com.zenvitra.quotes.epictetusaphorisms");
		InputStream stream = getResources().openRawResource(resorce);
		return readRawTextFile(stream);
	}
	
	//Action bar Share
	@Override
	public void onClick(View v) {
		String citForShare = "";
		// Shares the text of the quote on screen as plain text through the system chooser, which
		// is given an empty title.
		if (btnShare == v ){
			citForShare = getCurrCitation();		
		 	Intent sendIntent = new Intent();
		    sendIntent.setAction(Intent.ACTION_SEND);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, citForShare);
		    sendIntent.setType("text/plain");
		    startActivity(Intent.createChooser(sendIntent, ""));
		}
		if(v == mButLast){
			//Удаляем все View из страниц
			pager.removeAllViewsInLayout();
			
			int prevNum = 0; int pageCount = 0; int pageShow = 0;
			prevNum = mCurrentPage-PAGE_CONST-(mCurrentPage-mStartPage);
			pageCount = PAGE_CONST;
			mStartPage = prevNum;
			mCurrentPage = prevNum;
			
			//Если вернулись к первой
			if(mCurrentPage == 0 ){
				pageShow = PAGE_CONST - 1;
			}
			else{
				pageShow = PAGE_CONST;
				addButtonLast();
			}
			
			itemid = mStartPage + 1;
			mCurrentPage = initCitationPages(pageCount, mCurrentPage);
			
			addButtonNext();
			
			//Перемещаемся на последнюю страницу
			pager.setCurrentPage(pageShow);
		}
		
		if(v == mButNext){
			//Удаляем все View из страниц
			pager.removeAllViewsInLayout();
			addButtonLast();
			
			int prevNum = 0; int pageCount = 0;
			prevNum = mCurrentPage+PAGE_CONST;
			pageCount = PAGE_CONST;
			
			if(prevNum>mLastPage) {
				pageCount = mLastPage-mCurrentPage;
			}
			mStartPage = mCurrentPage;
			mCurrentPage = initCitationPages(pageCount, mCurrentPage);
            
			//Если дошли до последней, то не рисуем кнопку
			if(mCurrentPage != mLastPage){
				addButtonNext();
			}	
			pager.setCurrentPage(1);
			
		}
		
	}
	
	
    //Horizontal
    class MyTask extends AsyncTask<Integer, Integer, Integer>{
    	// The new block, worked out in the background and applied on the UI thread with the page
    	private int startPage, currentPage;

    	/**
    	 * Runs on the UI thread before loading: it hides the pager behind the progress bar,
    	 * empties it and adds the leading empty page, so the quote pages published later start at
    	 * index 1.
    	 */
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		mLoad.setVisibility(View.VISIBLE);
    		pager.setVisibility(View.GONE);
    		pager.removeAllViewsInLayout();
        	addButtonLast();
    	}

		/**
		 * Waits one second, then walks the quote numbers of the requested block (0 for previous, 1
		 * for next) and publishes each one so the UI thread builds its page. It reads mStartPage
		 * and mCurrentPage without changing them and keeps the new bounds in startPage and
		 * currentPage until onPostExecute.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			Integer status = 0;
	        try {
				// Keeps the progress bar up for at least a second before any page is published.
				TimeUnit.SECONDS.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        switch(params[0]){
		        case 0://Если было пролистывание влево для перепрыгивания на старую страницу
		        	status = 0;
		        	int prevNum = 0; int pageCount = 0;
					// This reduces to mStartPage - PAGE_CONST; for block n41..n47 (start 40, end
					// 47) the previous block starts after 20 quotes and covers n21..n40.
					prevNum = mCurrentPage-PAGE_CONST-(mCurrentPage-mStartPage);
					pageCount = PAGE_CONST;
					startPage = prevNum;
					// Sets the shared itemid field to the first quote of the previous block; after
					// the loop it again equals currentPage + 1.
					itemid = startPage + 1;
					int num = prevNum;
					for (int i=0; i<pageCount; i++){
			        	// Integer values are immutable, so each call publishes the number as it is
			        	// at that moment, even though itemid changes on the next line.
			        	publishProgress(itemid);
			        	itemid = itemid+1;
			        	num = num+1;
			        }
					currentPage = num;
		        	break;
		        case 1://Если было пролистывание вправо для перепрыгивания на новую страницу
		        	status = 1;
		        	prevNum = 0; pageCount = 0;
					prevNum = mCurrentPage+PAGE_CONST;
					pageCount = PAGE_CONST;
					// The forward load continues from itemid, which already points at mCurrentPage
					// + 1, and shortens the last block: with 47 quotes and mCurrentPage 40, 60
					// exceeds 47, so only the 7 pages n41..n47 load and currentPage becomes 47,
					// equal to mLastPage.
					if(prevNum>mLastPage) {
						pageCount = mLastPage-mCurrentPage;
					}
					startPage = mCurrentPage;
					num = mCurrentPage;
			        for (int i=0; i<pageCount; i++){
			        	//Показываем их одну за другой в потоке и синхронно
			        	publishProgress(itemid);
			        	itemid = itemid+1;
			        	num = num+1;
			        }
			        currentPage = num;
			        break;
	        }
			return status;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread and appends one quote page per published number, in the order
			// the numbers were published.
			initCitationPagesOnThread(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Closes the block with its trailing empty page before the position is set.
			addButtonNext();
			mStartPage = startPage;
			mCurrentPage = currentPage;
        	// After a backward load the block's last quote is shown, at index childCount - 2 (20
        	// of 22 children); after a forward load the first quote is shown, at index 1.
        	if(result.intValue() == 0){
        		pager.setCurrentPage(pager.getChildCount()-2);
        	}
        	else if(result.intValue() == 1){
        		pager.setCurrentPage(1);
        	}
        	mLoad.setVisibility(View.GONE);
    		pager.setVisibility(View.VISIBLE);
        }
	}
	


    /* Listen to and handle touch events on the pager.
     * Touch state 0 is a click, 1 is scrolling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	
        // The tracker is kept on the pager and created here when needed, then recycled and cleared
        // when a drag ends in ACTION_UP.
        if (pager.mVelocityTracker == null) {
        	pager.mVelocityTracker = VelocityTracker.obtain();
        }
        pager.mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                /*
                 * If being flinged and user touches, stop the fling. isFinished will be false if being
                 * flinged.
                 */
                if (!pager.mScroller.isFinished()) {
                	pager.mScroller.abortAnimation();
                }

                // Remember where the motion event started
                pager.mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
            	//If the viewpager is moving around the touch start.
                if (pager.mTouchState == 1) {
                    // Scroll to follow the motion event
                    final int deltaX = (int) (pager.mLastMotionX - x);
                    pager.mLastMotionX = x;

                    if (pager.getScrollX() < 0 || pager.getScrollX() > pager.getChildAt(pager.getChildCount() - 1).getLeft()) {
                        // Below we divide by 2 to lessen the effects of dragging over the ViewPager
                        // edges.
                    	pager.scrollBy(deltaX / 2, 0);
                    } else {
                    	pager.scrollBy(deltaX, 0);
                    }
                } 
                else if (pager.mTouchState == 0) {
                    // Decide if the user's finger has moved far enough to start a drag.
                	pager.checkStartScroll(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Release the drag.
            	pager.mTouchState = 0;
                break;
            case MotionEvent.ACTION_UP:
            	//Release the drag.
                if (pager.mTouchState == 1) {
                    final VelocityTracker velocityTracker = pager.mVelocityTracker;
                    // Velocity is measured in pixels per second (1000 ms) and capped at the
                    // pager's maximum.
                    velocityTracker.computeCurrentVelocity(1000, pager.mMaximumVelocity);
                    int whichPage = pager.mCurrentPage;
                    int startX = pager.getScrollXForPage(pager.mCurrentPage); 
                    // Compares the final scroll with the resting position of the current page; if
                    // the two are exactly equal, neither branch runs and no snap is made.
                    if (pager.getScrollX() < startX) {
                        // leaving the frame from left side
                        if (pager.getCurrentPage() < 2 ) {//Для выскакивания за перваю открываем предыдущие страницы
                            if (mStartPage == 0) {//первая
                            	pager.snapToPage(whichPage);
                            } else {
                            	MyTask mt = new MyTask();
        			        	mt.execute(0);							
							}
                        } else {
                        	 // Inside the block a drag moves back exactly one page, never below
                        	 // index 0.
                        	 whichPage = Math.max(0, whichPage - 1);
                        	 pager.snapToPage(whichPage);
                        }
                    } else if (pager.getScrollX() > startX) {
                        // leaving the frame from right side
                        if (pager.getCurrentPage() > pager.getChildCount() - 3) {//Тут аналогично
                            if (mCurrentPage != mLastPage) {
                            	MyTask mt = new MyTask();
								mt.execute(1);
                            } else {
                            	pager.snapToPage(whichPage);
                            }
                        } else {
                        	// Inside the block a drag moves forward exactly one page, never past
                        	// the last child.
                        	whichPage = Math.min(pager.getChildCount() - 1, whichPage+1);
                        	pager.snapToPage(whichPage);
                        }
                    }

                    if (pager.mVelocityTracker != null) {
                    	pager.mVelocityTracker.recycle();
                    	pager.mVelocityTracker = null;
                    }
                }

                // Every ACTION_UP ends the gesture, so the next touch starts again in click state.
                pager.mTouchState = 0;
                break;
        }
        // Returning true consumes every event, so the pager's own onTouchEvent is not called for
        // them.
        return true;
    }
    
}
