package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.widget.Toast;

public class Market144935 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market144935_sublink);

        if (MarketLinks.isAmazonStore()) {
            String asin = MarketLinks.getAmazonAsin(sublink);
            // An empty ASIN shows an "unable to open" toast instead of a link.
            if (asin.length() > 0)
                MarketLinks.openLink(context, "amzn://apps/"+asin, "http://www.amazon.com/gp/mas/dl/"+asin);
            else
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        }
        else if (MarketLinks.usesCustomStore()) {
            String link = MarketLinks.getCustomStoreLink(context, sublink);
            // A null or empty custom link is silently ignored.
            if (link != null && !link.equals(""))
                MarketLinks.openLink(context, link, link);
        }
        else {
            String marketLink = "market://"+sublink;
            String htmlLink;
            // The web fallback's path depends on the sublink prefix: "details?" and "developer?"
            // go under the store's apps path, "dev?" goes there over https, and anything else is
            // appended to the store root.
            if (sublink.startsWith("details?") || sublink.startsWith("developer?"))
                htmlLink = "http://play.google.com/store/apps/"+sublink;
            else if (sublink.startsWith("dev?"))
                htmlLink = "https://play.google.com/store/apps/"+sublink;
            else
                htmlLink = "http://play.google.com/store/"+sublink;
            MarketLinks.openLink(context, marketLink, htmlLink);
        }
    }
}
