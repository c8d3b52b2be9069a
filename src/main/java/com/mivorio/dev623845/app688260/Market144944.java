package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market144944 {
	public void runIntent(Context context) {
		Resources res = context.getApplicationContext().getResources();
		String subLink = res.getString(R.string.Market144944_sublink);
		String link = "";
		if (MarketLinks.isAmazonStore()) {
			link = MarketLinks.getAmazonAsin(subLink);
			if (link.length() > 0)
				MarketLinks.openLink(context, "amzn://apps/" + link, "http://www.amazon.com/gp/mas/dl/" + link);
			else
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
		} else if(MarketLinks.usesCustomStore()) {
			link = MarketLinks.getCustomStoreLink(context, subLink);
			// A null or empty custom link leads to no action and no toast.
			if (link != null && ! link.equals(""))
				MarketLinks.openLink(context, link, link);
		} else {
			String market = "market://";
			String play = "http://play.google.com/store/";
			// A sub-link of "details?..." or "developer?..." falls back under store/apps/ over
			// http, and "dev?..." falls back under the https apps/ path.
			if (subLink.startsWith("details?") || subLink.startsWith("developer?"))
				play += "apps/";
			else if (subLink.startsWith("dev?"))
					play = "https://play.google.com/store/apps/";
			link = market + subLink;
			MarketLinks.openLink(context, link, play + subLink);
		}
    }
	
}
