/*
 * Picks the texts for the SDK's confirm, quit and skip dialogs from the device's default locale
 * and keeps them in public fields of one shared instance. The fields are filled in the
 * constructor. Each later call to loadLocalizedStrings reads the locale again and refills them.
 */
package com.igaworks.displayad.common;

import android.content.Context;

import java.util.Locale;

public class AdDialogText {
	
	private static AdDialogText instance = null;
	
	public String positiveButtonText;
	public String negativeButtonText;
	
	public String quitButtonText;
	public String quitMessage;
	
	public String skipNoticeText;
	public String skipButtonText;
	public String moreInfoButtonText;

	private AdDialogText(Context context) {
		loadLocalizedStrings();
	}
	
	/**
	 * Built on the first call and then reused, so later calls get that first instance whatever
	 * context they pass.
	 */
	public static AdDialogText getInstance(Context context) {
		if (instance == null) {
			instance = new AdDialogText(context);
		}
		return instance;
	}
	
	public void loadLocalizedStrings()
	{
		Locale defaultLocale = Locale.getDefault();
		String lang = defaultLocale.getLanguage();
		// These two labels are set before the branch, so every locale gets the same values.
		skipButtonText = " SKIP > ";
		moreInfoButtonText = "광고 정보 더보기 > ";
		// Matching is by substring of the language code, tried in the order ko, ja, zh; any other
		// code gets the English texts.
		if(lang.contains("ko"))
		{
			positiveButtonText = "예";
			negativeButtonText = "아니오";
			quitButtonText = "종료";
			quitMessage = "앱을 종료하시겠습니까?";
			skipNoticeText = "초 후 광고를 건너뛸 수 있습니다.";
		}
		else if(lang.contains("ja")) // Dialog-Japan
		{
			positiveButtonText = "はい";
			negativeButtonText = "いいえ";
			quitButtonText = "終了";
			quitMessage = "アプリを終了しますか？";
			skipNoticeText = "초 후 광고를 건너뛸 수 있습니다.";
		}
		else if(lang.contains("zh")) // Dialog-China, Taiwan
		{
			// Chinese locales other than cn get the Taiwan texts.
			String country = defaultLocale.getCountry().toLowerCase();
			
			// A bare zh locale has an empty country and so takes the else branch.
			if ( country.equals("cn")) { // China
				positiveButtonText = "是的";
				negativeButtonText = "无";
				quitButtonText = "退出";
				quitMessage = "是否终止应用吗？";
				skipNoticeText = "초 후 광고를 건너뛸 수 있습니다.";
			} else { // Taiwan and other regions
				positiveButtonText = "是的";
				negativeButtonText = "無";
				quitButtonText = "退出";
				quitMessage = "是否終止應用嗎？";
				skipNoticeText = "초 후 광고를 건너뛸 수 있습니다.";
			}
		}
		else // 그외 나라는 영문으로 출력
		{
			positiveButtonText = "OK";
			negativeButtonText = "Cancel";
			quitButtonText = "Quit";
			quitMessage = "Do you want to quit the app?";			
			skipNoticeText = " seconds until you can skip the ad.";
		}		
	}

}
