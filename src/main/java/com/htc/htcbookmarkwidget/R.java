package com.htc.htcbookmarkwidget;

public final class R {
    public static final class array {
        public static final int default_bookmarks = 0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int grid_item_selector_color = 0x7f050003;
        public static final int grid_item_title_text_color = 0x7f050002;
        public static final int list_item_title_color = 0x7f050006;
        public static final int list_item_title_text_color = 0x7f050000;
        public static final int list_item_url_color = 0x7f050007;
        public static final int list_item_url_text_color = 0x7f050001;
        public static final int widget_frame_title_shadow_color = 0x7f050005;
        public static final int widget_frame_title_text_color = 0x7f050004;
    }
    public static final class dimen {
        public static final int bookmark_widget_progressbar_padding = 0x7f060000;
        public static final int gird_item_title_marginBottom = 0x7f060015;
        public static final int grid_item_layout_height = 0x7f060011;
        public static final int grid_item_layout_width = 0x7f060010;
        public static final int grid_item_textSize = 0x7f060012;
        public static final int grid_item_title_marginLeft = 0x7f060013;
        public static final int grid_item_title_marginRight = 0x7f060014;
        public static final int grid_item_title_padding = 0x7f060016;
        public static final int grid_item_title_baseWidth = 0x7f060017;
        public static final int list_footer_addIcon_marginRight = 0x7f06000f;
        public static final int list_footer_marginBottom = 0x7f06000e;
        public static final int list_footer_marginLeft = 0x7f06000b;
        public static final int list_footer_marginRight = 0x7f06000d;
        public static final int list_footer_marginTop = 0x7f06000c;
        public static final int list_item_favicon_marginRight = 0x7f060009;
        public static final int list_item_favicon_marginTop = 0x7f060008;
        public static final int list_item_favicon_size = 0x7f06000a;
        public static final int list_item_paddingBottom = 0x7f060004;
        public static final int list_item_paddingLeft = 0x7f060001;
        public static final int list_item_paddingRight = 0x7f060003;
        public static final int list_item_paddingTop = 0x7f060002;
        public static final int list_item_title_textSize = 0x7f060005;
        public static final int list_item_url_marginTop = 0x7f060007;
        public static final int list_item_url_textSize = 0x7f060006;
        public static final int widget_frame_footerbar_layoutHeight = 0x7f060023;
        public static final int widget_frame_footerbar_marginBottom = 0x7f060024;
        public static final int widget_frame_headerbar_height = 0x7f06001e;
        public static final int widget_frame_headerbar_marginTop = 0x7f06001d;
        public static final int widget_frame_imageitem_height = 0x7f060028;
        public static final int widget_frame_imageitem_marginRight = 0x7f060026;
        public static final int widget_frame_imageitem_marginTop = 0x7f060025;
        public static final int widget_frame_imageitem_width = 0x7f060027;
        public static final int widget_frame_layout_width = 0x7f060018;
        public static final int widget_frame_title_marginBottom = 0x7f060020;
        public static final int widget_frame_title_marginLeft = 0x7f06001f;
        public static final int widget_frame_title_shadowOffset = 0x7f060022;
        public static final int widget_frame_title_textSize = 0x7f060021;
        public static final int widget_gridView_horizontalSpacing = 0x7f06001c;
        public static final int widget_gridView_paddingLeft = 0x7f060019;
        public static final int widget_gridView_paddingRight = 0x7f06001a;
        public static final int widget_gridView_verticalSpacing = 0x7f06001b;
    }
    public static final class drawable {
        public static final int common_panel = 0x7f020000;
        public static final int default_thumbnail = 0x7f020001;
        public static final int default_thumbnail_addbookmark = 0x7f020002;
        public static final int default_thumbnail_nosdcard = 0x7f020003;
        public static final int earth_rotate_0000 = 0x7f020004;
        public static final int earth_rotate_0001 = 0x7f020005;
        public static final int earth_rotate_0002 = 0x7f020006;
        public static final int earth_rotate_0003 = 0x7f020007;
        public static final int earth_rotate_0004 = 0x7f020008;
        public static final int earth_rotate_0005 = 0x7f020009;
        public static final int earth_rotate_0006 = 0x7f02000a;
        public static final int earth_rotate_0007 = 0x7f02000b;
        public static final int earth_rotate_0008 = 0x7f02000c;
        public static final int earth_rotate_0009 = 0x7f02000d;
        public static final int earth_rotate_0010 = 0x7f02000e;
        public static final int earth_rotate_0011 = 0x7f02000f;
        public static final int earth_rotate_0012 = 0x7f020010;
        public static final int earth_rotate_0013 = 0x7f020011;
        public static final int earth_rotate_0014 = 0x7f020012;
        public static final int earth_rotate_0015 = 0x7f020013;
        public static final int earth_rotate_0016 = 0x7f020014;
        public static final int earth_rotate_0017 = 0x7f020015;
        public static final int earth_rotate_0018 = 0x7f020016;
        public static final int earth_rotate_0019 = 0x7f020017;
        public static final int earth_rotate_0020 = 0x7f020018;
        public static final int earth_rotate_0021 = 0x7f020019;
        public static final int earth_rotate_0022 = 0x7f02001a;
        public static final int earth_rotate_0023 = 0x7f02001b;
        public static final int earth_rotate_0024 = 0x7f02001c;
        public static final int earth_rotate_0025 = 0x7f02001d;
        public static final int earth_rotate_0026 = 0x7f02001e;
        public static final int earth_rotate_0027 = 0x7f02001f;
        public static final int earth_rotate_0028 = 0x7f020020;
        public static final int earth_rotate_0029 = 0x7f020021;
        public static final int earth_rotate_0030 = 0x7f020022;
        public static final int earth_rotate_0031 = 0x7f020023;
        public static final int favicon_default = 0x7f020024;
        public static final int header_shadow = 0x7f020025;
        public static final int icon = 0x7f020026;
        public static final int icon_widget = 0x7f020027;
        public static final int icon_widget_anim = 0x7f020028;
        public static final int internet_bookmark_list = 0x7f020029;
        public static final int internet_bookmark_visual = 0x7f02002a;
        public static final int internet_footer = 0x7f02002b;
        public static final int internet_header = 0x7f02002c;
        public static final int internet_label = 0x7f02002d;
    }
    public static final class id {
        public static final int widget_frame = 0x7f080000;
    }
    public static final class layout {
        public static final int bookmark_widget = 0x7f030000;
        public static final int empty_view = 0x7f030001;
        public static final int loading_view = 0x7f030002;
    }
    public static final class string {
        public static final int activity_not_found = 0x7f070001;
        public static final int add_new_bookmark = 0x7f070009;
        public static final int add_selection = 0x7f07000e;
        public static final int add_widget = 0x7f070002;
        public static final int ap_version_id = 0x7f07000a;
        public static final int app_name = 0x7f070005;
        public static final int cancel_selection = 0x7f07000f;
        public static final int default_label = 0x7f070003;
        public static final int empty_message = 0x7f070006;
        public static final int hide_all = 0x7f07000d;
        public static final int home_widget_plugins = 0x7f070000;
        public static final int htc_corp = 0x7f070007;
        public static final int htc_private_app = 0x7f07000b;
        public static final int loading_message = 0x7f070008;
        public static final int no_bookmark = 0x7f070010;
        public static final int option_title = 0x7f070004;
        public static final int search_button_text = 0x7f070011;
        public static final int search_hint = 0x7f070012;
        public static final int show_all = 0x7f07000c;
    }
}
