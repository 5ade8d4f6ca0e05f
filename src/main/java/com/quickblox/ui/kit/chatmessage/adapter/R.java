package com.quickblox.ui.kit.chatmessage.adapter;

public final class R {

    public static final class attr {
        public static final int civ_border_color = 2130903134;
        public static final int civ_border_overlay = 2130903135;
        public static final int civ_border_width = 2130903136;
        public static final int civ_fill_color = 2130903137;
        public static final int layoutManager = 2130903272;
        public static final int reverseLayout = 2130903452;
        public static final int spanCount = 2130903476;
        public static final int stackFromEnd = 2130903494;
        public static final int widget_id_bottom = 2130903585;
        public static final int widget_id_top = 2130903586;
    }

    public static final class color {
        public static final int black = 2131034143;
        public static final int blue = 2131034145;
        public static final int dark_gray = 2131034183;
        public static final int green = 2131034217;
        public static final int grey = 2131034218;
        public static final int text_color_black = 2131034290;
        public static final int text_color_dark_grey = 2131034291;
        public static final int text_color_green = 2131034292;
        public static final int text_color_light_grey = 2131034293;
        public static final int text_color_link = 2131034294;
        public static final int text_color_medium_dark_grey = 2131034295;
        public static final int text_color_medium_grey = 2131034296;
        public static final int text_color_primary = 2131034297;
        public static final int text_color_white = 2131034298;
        public static final int white = 2131034314;
    }

    public static final class dimen {
        public static final int attach_image_height_preview = 2131099724;
        public static final int attach_image_width_preview = 2131099725;
        public static final int avatar_border_width = 2131099726;
        public static final int chat_attach_height = 2131099734;
        public static final int chat_attach_width = 2131099735;
        public static final int chat_babble_margin = 2131099738;
        public static final int corners_small_value = 2131099751;
        public static final int image_view_big_avatar_layout_height = 2131099829;
        public static final int image_view_big_avatar_layout_width = 2131099830;
        public static final int image_view_small_avatar_layout_height = 2131099831;
        public static final int image_view_small_avatar_layout_width = 2131099832;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099833;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099834;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099835;
        public static final int padding_big = 2131099895;
        public static final int padding_common = 2131099896;
        public static final int padding_common_big = 2131099897;
        public static final int padding_medium = 2131099899;
        public static final int padding_small = 2131099900;
        public static final int text_size_medium = 2131099922;
        public static final int text_size_small = 2131099923;
    }

    public static final class drawable {
        public static final int badge_attach_message_time = 2131165276;
        public static final int ic_error = 2131165433;
        public static final int left_bubble = 2131165478;
        public static final int placeholder_user = 2131165573;
        public static final int qb_logo = 2131165583;
        public static final int right_bubble = 2131165588;
        public static final int shape_border = 2131165592;
        public static final int shape_circle = 2131165598;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131231099;
        public static final int msg_bubble_background_attach = 2131231206;
        public static final int msg_bubble_background_text = 2131231207;
        public static final int msg_custom_widget_frame_bottom = 2131231208;
        public static final int msg_custom_widget_frame_top = 2131231209;
        public static final int msg_image_attach = 2131231210;
        public static final int msg_image_avatar = 2131231211;
        public static final int msg_linear_frame = 2131231212;
        public static final int msg_linear_frame_left = 2131231213;
        public static final int msg_linear_frame_right = 2131231214;
        public static final int msg_linear_list_item_left = 2131231215;
        public static final int msg_linear_list_item_right = 2131231216;
        public static final int msg_message_text_view_left = 2131231217;
        public static final int msg_message_text_view_right = 2131231218;
        public static final int msg_progressbar_attach = 2131231219;
        public static final int msg_signs_attach = 2131231220;
        public static final int msg_stub_message = 2131231221;
        public static final int msg_text_message = 2131231222;
        public static final int msg_text_time_attach = 2131231223;
        public static final int msg_text_time_message = 2131231224;
        public static final int msg_widget_attach_left = 2131231225;
        public static final int msg_widget_attach_right = 2131231226;
        public static final int msg_widget_text_frame = 2131231227;
        public static final int subTree_frame = 2131231444;
    }

    public static final class layout {
        public static final int list_item_attach_left = 2131361942;
        public static final int list_item_attach_right = 2131361943;
        public static final int list_item_text_left = 2131361959;
        public static final int list_item_text_right = 2131361960;
        public static final int widget_item_attach_left = 2131362003;
        public static final int widget_item_attach_right = 2131362004;
        public static final int widget_text_msg_frame = 2131362005;
        public static final int widget_text_msg_left = 2131362006;
        public static final int widget_text_msg_right = 2131362007;
    }

    public static final class string {
        public static final int app_name = 2131558455;
        public static final int google_static_maps_key = 2131558625;
        public static final int map_color = 2131558660;
        public static final int map_size = 2131558661;
        public static final int map_type = 2131558662;
        public static final int map_zoom = 2131558663;
        public static final int uri_scheme_map = 2131558878;
    }

    public static final class style {
        public static final int AvatarImageViewStyle = 2131623947;
        public static final int AvatarImageViewStyle_Left = 2131623948;
        public static final int AvatarImageViewStyle_Right = 2131623949;
        public static final int BubbleAttachFrame = 2131624115;
        public static final int BubbleAttachFrame_Left = 2131624116;
        public static final int BubbleAttachFrame_Right = 2131624117;
        public static final int BubbleTextFrame = 2131624118;
        public static final int BubbleTextFrame_Left = 2131624119;
        public static final int BubbleTextFrame_Right = 2131624120;
        public static final int CustomWidgetFrame = 2131624125;
        public static final int CustomWidgetFrame_Left = 2131624126;
        public static final int CustomWidgetFrame_Right = 2131624127;
        public static final int ImageViewAttach = 2131624134;
        public static final int ImageViewAttachWidget = 2131624137;
        public static final int ImageViewAttachWidget_Left = 2131624138;
        public static final int ImageViewAttachWidget_Right = 2131624139;
        public static final int ImageViewAttach_Left = 2131624135;
        public static final int ImageViewAttach_Right = 2131624136;
        public static final int LinearAttachWidgetFrame = 2131624140;
        public static final int LinearAttachWidgetFrame_Left = 2131624141;
        public static final int LinearAttachWidgetFrame_Right = 2131624142;
        public static final int LinearTextMsgFrame = 2131624143;
        public static final int LinearWidgetTextMsg = 2131624144;
        public static final int LinearWidgetTextMsg_Left = 2131624145;
        public static final int LinearWidgetTextMsg_Right = 2131624146;
        public static final int ListItemAttachMessage = 2131624150;
        public static final int ListItemAttachMessage_Left = 2131624151;
        public static final int ListItemAttachMessage_Right = 2131624152;
        public static final int ListItemTextMessage = 2131624154;
        public static final int ListItemTextMessage_Left = 2131624155;
        public static final int ListItemTextMessage_Right = 2131624156;
        public static final int ProgressBarAttach = 2131624185;
        public static final int ProgressBarAttach_Left = 2131624186;
        public static final int ProgressBarAttach_Right = 2131624187;
        public static final int TextViewAttach = 2131624272;
        public static final int TextViewAttach_Left = 2131624273;
        public static final int TextViewAttach_Right = 2131624274;
        public static final int TextViewTextMsg = 2131624275;
        public static final int TextViewTextMsg_Left = 2131624276;
        public static final int TextViewTextMsg_Right = 2131624277;
        public static final int TextViewTimeMsg = 2131624278;
        public static final int TextViewTimeMsg_Left = 2131624279;
        public static final int TextViewTimeMsg_Right = 2131624280;
        public static final int ViewStubTextMsgFrame = 2131624320;
        public static final int WidgetTextMessage = 2131624418;
        public static final int WidgetTextMessage_Left = 2131624419;
        public static final int WidgetTextMessage_Right = 2131624420;
        public static final int WidgetTextMsgFrame = 2131624421;
    }

    public static final class styleable {
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int MessageTextView_widget_id_bottom;
        public static final int MessageTextView_widget_id_top;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] CircleImageView = {R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_border_width, R.attr.civ_fill_color};
        public static final int[] MessageTextView = {R.attr.widget_id_bottom, R.attr.widget_id_top};
        public static final int[] RecyclerView = {16842948, 16842993, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};

        static {
            MessageTextView_widget_id_bottom = 0;
            MessageTextView_widget_id_top = 1;
        }
    }
}
