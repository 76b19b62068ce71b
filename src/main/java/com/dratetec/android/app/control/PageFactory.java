/*
 * Turns an integer page mode into a PanelController by inflating that mode's layout and wrapping
 * it in the matching page object. The context and callbacks given at construction are passed to
 * every page. Each call builds a new view and page and nothing is cached, so MainController keeps
 * its single map page for mode 2 and asks this factory for all other modes. The modes handled
 * here, 1 and 3 to 36, are the same keys TitleBarSwitcher holds title views for. A new mode
 * therefore needs a case here and a title view there.
 */
package com.dratetec.android.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dratetec.android.R;
import com.dratetec.android.app.home.AddressEditPage;
import com.dratetec.android.app.home.AddressPage;
import com.dratetec.android.app.home.AboutPage;
import com.dratetec.android.app.home.AgreementPage;
import com.dratetec.android.app.home.AdSplashView;
import com.dratetec.android.app.home.ArrivalReminderPage;
import com.dratetec.android.app.home.BrowserPage;
import com.dratetec.android.app.home.BulletinDetailPage;
import com.dratetec.android.app.home.BusLinePage;
import com.dratetec.android.app.home.BusTransitDetailPage;
import com.dratetec.android.app.home.ConnectPage;
import com.dratetec.android.app.home.FavoritePage;
import com.dratetec.android.app.home.FeaturePage;
import com.dratetec.android.app.home.ForgetPasswordPage;
import com.dratetec.android.app.home.HelpPage;
import com.dratetec.android.app.home.HomePage;
import com.dratetec.android.app.home.InvitationCodePage;
import com.dratetec.android.app.home.LoginPage;
import com.dratetec.android.app.home.MessageDetailPage;
import com.dratetec.android.app.home.MyMessagePage;
import com.dratetec.android.app.home.MyOrderPage;
import com.dratetec.android.app.home.NearbyStationPage;
import com.dratetec.android.app.home.NextBusPage;
import com.dratetec.android.app.home.NoticePage;
import com.dratetec.android.app.home.PayWebPage;
import com.dratetec.android.app.home.RealBusPage;
import com.dratetec.android.app.home.RegisterFragment;
import com.dratetec.android.app.home.ResetPasswordFragment;
import com.dratetec.android.app.home.RouteResultPage;
import com.dratetec.android.app.home.SearchPage;
import com.dratetec.android.app.home.SettingsPanel;
import com.dratetec.android.app.home.SuggestPage;
import com.dratetec.android.app.home.TransitRoutePage;
import com.dratetec.android.app.home.UserCenterPage;
import com.dratetec.android.app.home.WebPage;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.PanelController;

public class PageFactory {
   private Context context;
   private LayoutInflater inflater;
   /**
    * Callbacks handed to every page created here; all pages share the same object.
    */
   private PageCallbacks listener;

   public PageFactory(Context context, PageCallbacks callbacks) {
      this.context = context;
      // The inflater is taken once from the context and reused for every page.
      this.inflater = LayoutInflater.from(this.context);
      this.listener = callbacks;
   }

   /**
    * Builds a fresh page for mode. A mode with no case, such as 0, 2 or 37, leaves page and view
    * null and ends in IllegalArgumentException instead of returning null.
    */
   public PanelController createPage(int mode) {
      BasePage page = null;
      View view = null;
      switch(mode) {
      case 1:
         // With a null parent, the layout parameters written on the layout's root element are not
         // applied at inflation time.
         view = this.inflater.inflate(R.layout.layout_main, null);
         page = new HomePage(this.context, view, this.listener);
         break;
      // Mode 2 has no case here and asking for it throws, so the map page must come through
      // MainController.getPage.
      case 3:
         view = this.inflater.inflate(R.layout.layout_station_list, null);
         page = new RouteResultPage(this.context, view, this.listener);
         break;
      case 4:
         view = this.inflater.inflate(R.layout.layout_transit_list, null);
         page = new TransitRoutePage(this.context, view, this.listener);
         break;
      case 5:
         view = this.inflater.inflate(R.layout.layout_busline_detail, null);
         page = new BusTransitDetailPage(this.context, view, this.listener);
         break;
      // Mode 6 is the page MainController shows directly when AppConfig.currentState is 6.
      case 6:
         view = this.inflater.inflate(R.layout.layout_search, null);
         page = new NearbyStationPage(this.context, view, this.listener);
         break;
      case 7:
         view = this.inflater.inflate(R.layout.layout_bus_list, null);
         page = new BusLinePage(this.context, view, this.listener);
         break;
      case 8:
         view = this.inflater.inflate(R.layout.layout_realbus, null);
         page = new RealBusPage(this.context, view, this.listener);
         break;
      case 9:
         view = this.inflater.inflate(R.layout.layout_bulletin, null);
         page = new NoticePage(this.context, view, this.listener);
         break;
      case 10:
         view = this.inflater.inflate(R.layout.layout_favorite, null);
         page = new FavoritePage(this.context, view, this.listener);
         break;
      case 11:
         view = this.inflater.inflate(R.layout.layout_connect, null);
         page = new ConnectPage(this.context, view, this.listener);
         break;
      case 12:
         view = this.inflater.inflate(R.layout.layout_more, null);
         page = new UserCenterPage(this.context, view, this.listener);
         break;
      case 13:
         view = this.inflater.inflate(R.layout.layout_help, null);
         page = new HelpPage(this.context, view, this.listener);
         break;
      case 14:
         view = this.inflater.inflate(R.layout.layout_about, null);
         page = new AboutPage(this.context, view, this.listener);
         break;
      case 15:
         view = this.inflater.inflate(R.layout.layout_suggest, null);
         page = new SuggestPage(this.context, view, this.listener);
         break;
      case 16:
         view = this.inflater.inflate(R.layout.layout_bulletin_detail, null);
         page = new BulletinDetailPage(this.context, view, this.listener);
         break;
      case 17:
         view = this.inflater.inflate(R.layout.layout_single_search, null);
         page = new SearchPage(this.context, view, this.listener);
         break;
      case 18:
         view = this.inflater.inflate(R.layout.layout_login, null);
         page = new LoginPage(this.context, view, this.listener);
         break;
      case 19:
         view = this.inflater.inflate(R.layout.layout_register, null);
         page = new RegisterFragment(this.context, view, this.listener);
         break;
      case 20:
         view = this.inflater.inflate(R.layout.layout_alertsetting, null);
         page = new ArrivalReminderPage(this.context, view, this.listener);
         break;
      case 21:
         view = this.inflater.inflate(R.layout.layout_browser, null);
         page = new BrowserPage(this.context, view, this.listener);
         break;
      case 22:
         view = this.inflater.inflate(R.layout.layout_policy, null);
         page = new AgreementPage(this.context, view, this.listener);
         break;
      // Mode 23 is the page MainController opens on a normal start, once the first-start and
      // version checks have not matched.
      case 23:
         view = this.inflater.inflate(R.layout.layout_advertise, null);
         page = new AdSplashView(this.context, view, this.listener);
         break;
      case 24:
         view = this.inflater.inflate(R.layout.layout_web, null);
         page = new PayWebPage(this.context, view, this.listener);
         break;
      case 25:
         view = this.inflater.inflate(R.layout.layout_nextbus, null);
         page = new NextBusPage(this.context, view, this.listener);
         break;
      // Mode 26 is opened by MainController on first start and when the stored version is 12.
      case 26:
         view = this.inflater.inflate(R.layout.layout_jieshao, null);
         page = new FeaturePage(this.context, view, this.listener);
         break;
      case 27:
         view = this.inflater.inflate(R.layout.layout_forgot_pwd, null);
         page = new ForgetPasswordPage(this.context, view, this.listener);
         break;
      case 28:
         view = this.inflater.inflate(R.layout.layout_respassword, null);
         page = new ResetPasswordFragment(this.context, view, this.listener);
         break;
      case 29:
         view = this.inflater.inflate(R.layout.layout_share_code, null);
         page = new InvitationCodePage(this.context, view, this.listener);
         break;
      case 30:
         view = this.inflater.inflate(R.layout.layout_my_info, null);
         page = new MyMessagePage(this.context, view, this.listener);
         break;
      case 31:
         view = this.inflater.inflate(R.layout.layout_my_order, null);
         page = new MyOrderPage(this.context, view, this.listener);
         break;
      case 32:
         view = this.inflater.inflate(R.layout.layout_contactaddr, null);
         page = new AddressPage(this.context, view, this.listener);
         break;
      case 33:
         view = this.inflater.inflate(R.layout.layout_myset, null);
         page = new SettingsPanel(this.context, view, this.listener);
         break;
      case 34:
         view = this.inflater.inflate(R.layout.layout_my_info_details, null);
         page = new MessageDetailPage(this.context, view, this.listener);
         break;
      case 35:
         view = this.inflater.inflate(R.layout.layout_newcontactaddr, null);
         page = new AddressEditPage(this.context, view, this.listener);
         break;
      // The last case needs no break; control falls straight to the null check below.
      case 36:
         view = this.inflater.inflate(R.layout.layout_web_new, null);
         page = new WebPage(this.context, view, this.listener);
      }

      // Both stay null only when no case matched, because every case assigns a view and a page
      // together. In practice, then, the mode alone decides whether this throws.
      if(page != null && view != null) {
         return new PanelController(mode, view, page);
      } else {
         throw new IllegalArgumentException("the Page is null or the View is null.");
      }
   }
}
