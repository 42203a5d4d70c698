/*
 * Carries a set of display texts and settings as plain fields with getters and setters, grouped
 * into small nested holder classes. Most entries are DataBean name-and-open string pairs. Others
 * are bare strings, a four-tip StringLabel, a Label, or product data reached through LiveGood,
 * LiveYear and Goods. The only logic is Goods.getGoods3, which builds a default entry when none is
 * set. Every nested class is a non-static inner class, so each instance needs an enclosing
 * GlobalData.
 */
package com.lanrezo.ppcontrol.entity;

/**
 * 全局数据
 */

public class GlobalData {

    /**
     * Each DataBean field holds a name string and an open string; a field left unset stays null,
     * and its getter returns null.
     */
    private DataBean monitor_but;
    private DataBean help_but;
    private DataBean about_but;
    private DataBean location_in;
    private DataBean loginout_but;
    private DataBean location_out;
    /**
     * warn_but is a plain String, unlike the other _but fields, which are DataBean pairs.
     */
    private String warn_but;
    private DataBean record_but;
    private DataBean camera_but;
    private DataBean light_but;
    private DataBean speak_but;
    private DataBean video_but;
    private String help_tip1;
    private String help_tip2;
    private String  screen_capture;
    private String  video_screen_capture;//分享视频的文字
    /**
     * The three no_bind_tip strings are separate fields, each read and written only by its own
     * accessor pair.
     */
    private String no_bind_tip1;
    private String no_bind_tip2;
    private String no_bind_tip3;
    private DataBean pay_history_but;
    private DataBean my_camera_menu;
    private DataBean history_menu;
    private DataBean remind_menu;
    private DataBean my_menu;
    /**
     * play_time is kept as a String, so no time format or unit is enforced here.
     */
    private String play_time;
    private DataBean video_warn;
    private DataBean video_prtSc_but;
    /**
     * goos holds a LiveYear, which in turn leads to one LiveGood and a Goods holder with three
     * more LiveGood slots.
     */
    private LiveYear goos;
    private DataBean customer;
    /**
     * Holds up to four tip strings in a StringLabel, separate from the single-string
     * monitor_description below.
     */
    private StringLabel monitor_desc_lable;
    private String  monitor_description;
    /**
     * Unlike screen_capture and video_screen_capture, this field is a Label that carries both the
     * text and an open string.
     */
    private Label video_screen_capture_new;//视频截屏文字
    /**
     * A bare String, separate from the Label text in video_screen_capture_new; nothing links the
     * two.
     */
    private String now_video_label;//视频画质
    /**
     * live_good is a LiveGood held directly, separate from the LiveGood entries reached through
     * goos.
     */
    private LiveGood live_good;
    private String monitor_core;


    /**
     * The accessors below only read or replace the reference; none copies, checks or defaults a
     * value, so callers must handle null themselves.
     */
    public LiveGood getLive_good() {
        return live_good;
    }

    public void setLive_good(LiveGood live_good) {
        this.live_good = live_good;
    }

    public String getNo_bind_tip1() {
        return no_bind_tip1;
    }

    public void setNo_bind_tip1(String no_bind_tip1) {
        this.no_bind_tip1 = no_bind_tip1;
    }

    public String getNo_bind_tip2() {
        return no_bind_tip2;
    }

    public void setNo_bind_tip2(String no_bind_tip2) {
        this.no_bind_tip2 = no_bind_tip2;
    }

    public String getNo_bind_tip3() {
        return no_bind_tip3;
    }

    public void setNo_bind_tip3(String no_bind_tip3) {
        this.no_bind_tip3 = no_bind_tip3;
    }

    public String getScreen_capture() {
        return screen_capture;
    }

    public void setScreen_capture(String screen_capture) {
        this.screen_capture = screen_capture;
    }

    public String getVideo_screen_capture() {
        return video_screen_capture;
    }

    public void setVideo_screen_capture(String video_screen_capture) {
        this.video_screen_capture = video_screen_capture;
    }

    public String getHelp_tip1() {
        return help_tip1;
    }

    public void setHelp_tip1(String help_tip1) {
        this.help_tip1 = help_tip1;
    }

    public String getHelp_tip2() {
        return help_tip2;
    }

    public void setHelp_tip2(String help_tip2) {
        this.help_tip2 = help_tip2;
    }


    public DataBean getVideo_but() {
        return video_but;
    }

    public void setVideo_but(DataBean video_but) {
        this.video_but = video_but;
    }


    public DataBean getHelp_but() {
        return help_but;
    }

    public void setHelp_but(DataBean help_but) {
        this.help_but = help_but;
    }

    public DataBean getAbout_but() {
        return about_but;
    }

    public void setAbout_but(DataBean about_but) {
        this.about_but = about_but;
    }

    public DataBean getLoginout_but() {
        return loginout_but;
    }

    public void setLoginout_but(DataBean loginout_but) {
        this.loginout_but = loginout_but;
    }

    public String getWarn_but() {
        return warn_but;
    }

    public void setWarn_but(String warn_but) {
        this.warn_but = warn_but;
    }

    public DataBean getRecord_but() {
        return record_but;
    }

    public void setRecord_but(DataBean record_but) {
        this.record_but = record_but;
    }

    public DataBean getCamera_but() {
        return camera_but;
    }

    public void setCamera_but(DataBean camera_but) {
        this.camera_but = camera_but;
    }

    public DataBean getLight_but() {
        return light_but;
    }

    public void setLight_but(DataBean light_but) {
        this.light_but = light_but;
    }

    public DataBean getSpeak_but() {
        return speak_but;
    }

    public void setSpeak_but(DataBean speak_but) {
        this.speak_but = speak_but;
    }

    public DataBean getPay_history_but() {
        return pay_history_but;
    }

    public void setPay_history_but(DataBean pay_history_but) {
        this.pay_history_but = pay_history_but;
    }

    public DataBean getMy_camera_menu() {
        return my_camera_menu;
    }

    public void setMy_camera_menu(DataBean my_camera_menu) {
        this.my_camera_menu = my_camera_menu;
    }

    public DataBean getHistory_menu() {
        return history_menu;
    }

    public void setHistory_menu(DataBean history_menu) {
        this.history_menu = history_menu;
    }

    public DataBean getRemind_menu() {
        return remind_menu;
    }

    public void setRemind_menu(DataBean remind_menu) {
        this.remind_menu = remind_menu;
    }

    public DataBean getMy_menu() {
        return my_menu;
    }

    public void setMy_menu(DataBean my_menu) {
        this.my_menu = my_menu;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    public DataBean getVideo_warn() {
        return video_warn;
    }

    public void setVideo_warn(DataBean video_warn) {
        this.video_warn = video_warn;
    }

    public DataBean getVideo_prtSc_but() {
        return video_prtSc_but;
    }

    public void setVideo_prtSc_but(DataBean video_prtSc_but) {
        this.video_prtSc_but = video_prtSc_but;
    }

    public StringLabel getMonitor_desc_lable() {
        return monitor_desc_lable;
    }

    public void setMonitor_desc_lable(StringLabel monitor_desc_lable) {
        this.monitor_desc_lable = monitor_desc_lable;
    }

    public String getMonitor_description() {
        return monitor_description;
    }

    public void setMonitor_description(String monitor_description) {
        this.monitor_description = monitor_description;
    }

    public Label getVideo_screen_capture_new() {
        return video_screen_capture_new;
    }

    public void setVideo_screen_capture_new(Label video_screen_capture_new) {
        this.video_screen_capture_new = video_screen_capture_new;
    }

    public String getNow_video_label() {
        return now_video_label;
    }

    public void setNow_video_label(String now_video_label) {
        this.now_video_label = now_video_label;
    }

    /**
     * Returns the stored LiveYear itself, so changes made through it change this GlobalData's
     * data.
     */
    public LiveYear getGoos() {
        return goos;
    }

    public void setGoos(LiveYear goos) {
        this.goos = goos;
    }

    public DataBean getCustomer() {
        return customer;
    }

    public void setCustomer(DataBean customer) {
        this.customer = customer;
    }

    public DataBean getMonitor_but() {
        return monitor_but;
    }

    public void setMonitor_but(DataBean monitor_but) {
        this.monitor_but = monitor_but;
    }

    public DataBean getLocation_in() {
        return location_in;
    }

    public void setLocation_in(DataBean location_in) {
        this.location_in = location_in;
    }

    public DataBean getLocation_out() {
        return location_out;
    }

    public void setLocation_out(DataBean location_out) {
        this.location_out = location_out;
    }

    public String getMonitor_core() {
        return monitor_core;
    }

    public void setMonitor_core(String monitor_core) {
        this.monitor_core = monitor_core;
    }

    /**
     * Describes one product entry; price and open are strings too, so any parsing or numeric
     * comparison is left to the caller.
     */
    public class LiveGood{
        private String id;
        private String name;
        private String open;
        private String price;
        private String desc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }
    }
    /**
     * Pairs a text with an open string; within GlobalData, only video_screen_capture_new uses this
     * type.
     */
    public class Label{
        private String label;//视频画质标签
        private String open;//1，开；0，关

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
    /**
     * Groups one LiveGood in live_year, an item string, and a Goods holder in list.
     */
    public class LiveYear {

        /**
         * A single LiveGood, separate from the three slots inside list.
         */
        private LiveGood live_year;
        private String item;
        private Goods list;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public Goods getList() {
            return list;
        }

        public void setList(Goods list) {
            this.list = list;
        }

        public LiveGood getLive_year() {
            return live_year;
        }

        public void setLive_year(LiveGood live_year) {
            this.live_year = live_year;
        }

    }
    /**
     * Holds exactly three LiveGood slots, and only the third gets a default when read while empty.
     */
    public class Goods{
        private LiveGood goods1 ;
        private LiveGood goods2 ;
        private LiveGood goods3 ;

        /**
         * Returns goods1 as stored, possibly null, unlike getGoods3.
         */
        public LiveGood getGoods1() {
            return goods1;
        }

        public void setGoods1(LiveGood goods1) {
            this.goods1 = goods1;
        }

        public LiveGood getGoods2() {
            return goods2;
        }

        public void setGoods2(LiveGood goods2) {
            this.goods2 = goods2;
        }

        /**
         * Fills the slot lazily. When goods3 is null, it creates a LiveGood with price "200元／年"
         * and open "0", leaves id, name and desc null, and stores it. Later calls return that same
         * object, and after setGoods3(null) the next read builds a fresh default again.
         */
        public LiveGood getGoods3() {
            if(goods3==null){
                goods3=new LiveGood();
                goods3.setPrice("200元／年");
                goods3.setOpen("0");
            }
            return goods3;
        }

        /**
         * Passing null here does not leave the slot empty for readers, because getGoods3 replaces
         * null with the default.
         */
        public void setGoods3(LiveGood goods3) {
            this.goods3 = goods3;
        }
    }

    /**
     * The open field is declared after its accessors; field order in Java has no effect on how
     * they work.
     */
    public class DataBean {
        private String name;

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        private String open;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


    }
    /**
     * Four independent tip strings with plain accessors, all null until set.
     */
    public class StringLabel{
        private String tip1;//首页描述1
        private String tip2;//首页描述2
        private String tip3;
        private String tip4;

        public String getTip1() {
            return tip1;
        }

        public void setTip1(String tip1) {
            this.tip1 = tip1;
        }

        public String getTip2() {
            return tip2;
        }

        public void setTip2(String tip2) {
            this.tip2 = tip2;
        }

        public String getTip3() {
            return tip3;
        }

        public void setTip3(String tip3) {
            this.tip3 = tip3;
        }

        public String getTip4() {
            return tip4;
        }

        public void setTip4(String tip4) {
            this.tip4 = tip4;
        }

    }
}
