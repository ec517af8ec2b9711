package com.belteto.app;

public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
        public static int fragment_dashboard = 2131427375;
        public static int fragment_wallets = 2131427377;
        public static int item_wallet_coin = 2131427382;
        public static int fragment_activity = 2131427374;
        public static int item_activity_feed = 2131427380;
        public static int fragment_settings = 2131427376;
        public static int item_settings_coin = 2131427381;
        public static int dialog_add_coin = 2131427373;
    }

    public static final class id {
        private id() {}
        public static int statusPill = 2131231180;
        public static int dotStatus = 2131230894;
        public static int tvStatusText = 2131231261;
        public static int bannerOffline = 2131230809;
        public static int fragmentContainer = 2131230944;
        public static int bottomNavigation = 2131230817;
        public static int topAppBar = 2131231234;
        public static int action_refresh = 2131230787;
        public static int nav_dashboard = 2131231052;
        public static int nav_wallets = 2131231054;
        public static int nav_activity = 2131231051;
        public static int nav_settings = 2131231053;
        public static int swipeRefresh = 2131231186;
        public static int layoutCoinsList = 2131230981;
        public static int tvTotalPortfolioUsd = 2131231263;
        public static int progressBar = 2131231108;
        public static int tvPriceUpdateNotice = 2131231257;
        public static int errorContainer = 2131230917;
        public static int btnRetry = 2131230827;
        public static int tvCoinName = 2131231252;
        public static int tvCoinPrice = 2131231253;
        public static int layoutReward = 2131230982;
        public static int tvRewardAmount = 2131231258;
        public static int tvTxCount = 2131231264;
        public static int recyclerWallets = 2131231115;
        public static int swipeRefreshWallets = 2131231188;
        public static int tvAgentBadge = 2131231249;
        public static int tvMethodBadge = 2131231256;
        public static int tvWalletAddress = 2131231266;
        public static int tvCoinBalance = 2131231251;
        public static int tvUsdValue = 2131231265;
        public static int chipGroupAgents = 2131230848;
        public static int chipAll = 2131230845;
        public static int chipFox = 2131230846;
        public static int chipGhost = 2131230847;
        public static int chipShark = 2131230849;
        public static int swipeRefreshActivity = 2131231187;
        public static int recyclerActivity = 2131231114;
        public static int tvEmptyActivity = 2131231254;
        public static int viewColorAccent = 2131231273;
        public static int tvActivityText = 2131231248;
        public static int tvLastActivity = 2131231255;
        public static int tvTimestamp = 2131231262;
        public static int etName = 2131230923;
        public static int etSymbol = 2131230924;
        public static int etCoinGeckoId = 2131230920;
        public static int etAddress = 2131230919;
        public static int etColor = 2131230921;
        public static int etExplorer = 2131230922;
        public static int etWebUrl = 2131230925;
        public static int etWsUrl = 2131230926;
        public static int tilName = 2131231224;
        public static int tilSymbol = 2131231225;
        public static int tilCoinGeckoId = 2131231221;
        public static int tilAddress = 2131231220;
        public static int tilColor = 2131231222;
        public static int tilExplorer = 2131231223;
        public static int tilWebUrl = 2131231226;
        public static int tilWsUrl = 2131231227;
        public static int tvAppTitle = 2131231250;
        public static int tvSettingsCoinName = 2131231260;
        public static int tvSettingsCoinAddress = 2131231259;
        public static int btnDeleteCoin = 2131230824;
        public static int viewSettingsCoinColor = 2131231274;
        public static int action_share = 2131230788;
        public static int btnAddCoin = 2131230822;
        public static int btnCopyAddress = 2131230823;
        public static int btnExplorer = 2131230825;
        public static int btnResetDefaults = 2131230826;
        public static int btnSaveNetwork = 2131230828;
        public static int switchDemoMode = 2131231189;
        public static int btnSettingsAddCoin = 2131230829;
        public static int webView = 2131231283;
    }

    public static final class string {
        private string() {}
        public static int wallets_title = 2131755206;
        public static int balance_format = 2131755042;
        public static int wallet_address = 2131755205;
        public static int copy_address = 2131755061;
        public static int open_explorer = 2131755180;
        public static int activity_title = 2131755035;
        public static int no_activity = 2131755179;
        public static int settings_title = 2131755194;
        public static int manage_coins = 2131755090;
        public static int add_coin = 2131755036;
        public static int backend_url_label = 2131755041;
        public static int demo_mode_label = 2131755063;
        public static int demo_mode_summary = 2131755064;
        public static int reset_defaults = 2131755188;
        public static int save_settings = 2131755189;
        public static int add_new_coin = 2131755037;
        public static int copied_to_clipboard = 2131755060;
        public static int status_live = 2131755201;
        public static int status_demo = 2131755199;
        public static int app_name = 2131755039;
        public static int status_offline = 2131755202;
        public static int status_disconnected = 2131755200;
        public static int dashboard_url_label = 2131755062;
        public static int portfolio_total = 2131755186;
        public static int nav_settings = 2131755177;
        public static int usd_value_format = 2131755204;
        public static int nav_dashboard = 2131755176;
        public static int nav_activity = 2131755175;
        public static int tx_count_format = 2131755203;
        public static int nav_wallets = 2131755178;
        public static int last_activity_format = 2131755073;
        public static int share = 2131755195;
        public static int refresh = 2131755187;
    }

    public static final class drawable {
        private drawable() {}
        public static int indicator_dot = 2131165350;
        public static int bg_chip = 2131165306;
        public static int bg_card = 2131165305;
        public static int ic_activity = 2131165320;
        public static int ic_refresh = 2131165344;
        public static int ic_dashboard = 2131165332;
        public static int ic_settings = 2131165346;
        public static int ic_wallet = 2131165348;
        public static int ic_add = 2131165321;
        public static int ic_open_in_new = 2131165343;
        public static int ic_share = 2131165347;
        public static int ic_copy = 2131165331;
        public static int ic_launcher_background = 2131165334;
        public static int ic_launcher_foreground = 2131165335;
    }

    public static final class color {
        private color() {}
        public static int text_secondary = 2131034900;
        public static int surface_card = 2131034889;
        public static int status_live = 2131034887;
        public static int status_demo = 2131034885;
        public static int status_offline = 2131034888;
        public static int status_disconnected = 2131034886;
        public static int accent_cyan = 2131034137;
        public static int surface_dark = 2131034891;
        public static int text_muted = 2131034898;
        public static int accent_purple = 2131034140;
        public static int bg_dark = 2131034147;
        public static int border_dark = 2131034149;
        public static int black = 2131034148;
        public static int btc_orange = 2131034156;
        public static int eth_blue = 2131034209;
        public static int selector_nav_colors = 2131034884;
        public static int surface_card_alt = 2131034890;
        public static int text_primary = 2131034899;
        public static int transparent = 2131034903;
        public static int white = 2131034904;
    }

    public static final class style {
        private style() {}
        public static int Theme_SatoshiHunt_Splash = 2131821173;
        public static int Theme_SatoshiHunt = 2131821172;
    }

    public static final class xml {
        private xml() {}
        public static int data_extraction_rules = 2131951617;
        public static int backup_rules = 2131951616;
    }

    public static final class menu {
        private menu() {}
        public static int top_app_bar_menu = 2131558401;
        public static int bottom_nav_menu = 2131558400;
    }
}
