/*
 * Holds the JSON reply of the ad request as Gson maps it: a numeric code, a message and one AdData
 * record. Most AdData fields match JSON keys by name, while @SerializedName renames the rest.
 * AdData nests Creatives, which maps image-size keys such as "320x480" to lists of strings. The
 * three toSimple…AdData methods reduce AdData to a SimpleAdData for one ad format. Each picks one
 * random entry from the size lists that format uses and prefers the HTTPS click URL over the plain
 * one. DataManager checks isSuccess before handing the object to its caller.
 */
package com.lanbelor.ads.avazusdk.data;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Random;

/**
 * Gson fills the private fields directly by reflection, so parsing does not depend on the setters;
 * no constructor is declared, so the default one applies.
 */
public class ResponseData {

    /**
     * isSuccess treats exactly 1 as success, so 0, any other value, or a missing key (which leaves
     * the default 0) all count as failure.
     */
    private long code;
    private String message;
    /**
     * A reply without "ad_data" leaves this null, and isSuccess does not look at it.
     */
    @SerializedName("ad_data")
    private AdData adData;

    /**
     * Only the code is checked, so a successful response can still return null from getAdData;
     * consumers need their own null check.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    public void setCode(long code) {
        this.code = code;
    }

    /**
     * DataManager passes this text to Callback.onFailure when isSuccess is false.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AdData getAdData() {
        return adData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    @Override
    public String toString() {
        return "ResponseData{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", adData=" + adData +
                '}';
    }

    public static class AdData {
        private String appcategory;
        private String appinstalls;
        private String apprating;
        private String appreviewnum;
        private String appsize;
        private String campaigndesc;
        /**
         * campaignid and canpreclick are ints, so Gson must be able to read an int from the JSON
         * value. The other fields stay strings, including number-like ones such as apprating and
         * payout.
         */
        private int campaignid;
        private int canpreclick;
        /**
         * clkurl and clkurlhttps are both candidate click targets; every conversion method uses
         * clkurlhttps when it is non-empty and otherwise falls back to clkurl.
         */
        private String clkurl;
        private String clkurlhttps;
        private String connectiontype;
        private String convflow;
        private String countries;
        /**
         * Null when the reply has no "creatives" key; every conversion method then leaves both
         * picture fields unset.
         */
        private Creatives creatives;
        private String description;
        private String devicetype;
        private String enforcedv;
        /**
         * icon, title, description and call_to_action are copied unchanged into whichever
         * SimpleAdData a conversion method builds.
         */
        private String icon;
        private String incent;
        private String market;
        private String minosv;
        private String os;
        private String payout;
        private String pkgid;
        private String pkgname;
        private String title;
        private String call_to_action;

        /**
         * Reads each field from a Parcel in declaration order, with campaignid and canpreclick
         * read as ints and the rest as strings. Anything that writes such a parcel must use the
         * same order and types, or values land in the wrong fields. Gson finds no no-argument
         * constructor here and allocates parsed instances without calling this one.
         */
        protected AdData(Parcel in) {
            appcategory = in.readString();
            appinstalls = in.readString();
            apprating = in.readString();
            appreviewnum = in.readString();
            appsize = in.readString();
            campaigndesc = in.readString();
            campaignid = in.readInt();
            canpreclick = in.readInt();
            clkurl = in.readString();
            clkurlhttps = in.readString();
            connectiontype = in.readString();
            convflow = in.readString();
            countries = in.readString();
            description = in.readString();
            devicetype = in.readString();
            enforcedv = in.readString();
            icon = in.readString();
            incent = in.readString();
            market = in.readString();
            minosv = in.readString();
            os = in.readString();
            payout = in.readString();
            pkgid = in.readString();
            pkgname = in.readString();
            title = in.readString();
            call_to_action = in.readString();
        }

        public String getAppcategory() {
            return appcategory;
        }

        public void setAppcategory(String appcategory) {
            this.appcategory = appcategory;
        }

        public String getAppinstalls() {
            return appinstalls;
        }

        public void setAppinstalls(String appinstalls) {
            this.appinstalls = appinstalls;
        }

        public String getApprating() {
            return apprating;
        }

        public void setApprating(String apprating) {
            this.apprating = apprating;
        }

        public String getAppreviewnum() {
            return appreviewnum;
        }

        public void setAppreviewnum(String appreviewnum) {
            this.appreviewnum = appreviewnum;
        }

        public String getAppsize() {
            return appsize;
        }

        public void setAppsize(String appsize) {
            this.appsize = appsize;
        }

        public String getCampaigndesc() {
            return campaigndesc;
        }

        public void setCampaigndesc(String campaigndesc) {
            this.campaigndesc = campaigndesc;
        }

        public int getCampaignid() {
            return campaignid;
        }

        public void setCampaignid(int campaignid) {
            this.campaignid = campaignid;
        }

        public int getCanpreclick() {
            return canpreclick;
        }

        public void setCanpreclick(int canpreclick) {
            this.canpreclick = canpreclick;
        }

        public String getClkurl() {
            return clkurl;
        }

        public void setClkurl(String clkurl) {
            this.clkurl = clkurl;
        }

        public String getClkurlhttps() {
            return clkurlhttps;
        }

        public void setClkurlhttps(String clkurlhttps) {
            this.clkurlhttps = clkurlhttps;
        }

        public String getConnectiontype() {
            return connectiontype;
        }

        public void setConnectiontype(String connectiontype) {
            this.connectiontype = connectiontype;
        }

        public String getConvflow() {
            return convflow;
        }

        public void setConvflow(String convflow) {
            this.convflow = convflow;
        }

        public String getCountries() {
            return countries;
        }

        public void setCountries(String countries) {
            this.countries = countries;
        }

        public Creatives getCreatives() {
            return creatives;
        }

        public void setCreatives(Creatives creatives) {
            this.creatives = creatives;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDevicetype() {
            return devicetype;
        }

        public void setDevicetype(String devicetype) {
            this.devicetype = devicetype;
        }

        public String getEnforcedv() {
            return enforcedv;
        }

        public void setEnforcedv(String enforcedv) {
            this.enforcedv = enforcedv;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIncent() {
            return incent;
        }

        public void setIncent(String incent) {
            this.incent = incent;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getMinosv() {
            return minosv;
        }

        public void setMinosv(String minosv) {
            this.minosv = minosv;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getPayout() {
            return payout;
        }

        public void setPayout(String payout) {
            this.payout = payout;
        }

        public String getPkgid() {
            return pkgid;
        }

        public void setPkgid(String pkgid) {
            this.pkgid = pkgid;
        }

        public String getPkgname() {
            return pkgname;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * May be null or empty; SimpleAdData.getActionText later substitutes "Learn more" in that
         * case.
         */
        public String getCall_to_action() {
            return call_to_action;
        }

        public void setCall_to_action(String call_to_action) {
            this.call_to_action = call_to_action;
        }

        @Override
        public String toString() {
            return "AdData{" +
                    "appcategory='" + appcategory + '\'' +
                    ", appinstalls='" + appinstalls + '\'' +
                    ", apprating='" + apprating + '\'' +
                    ", appreviewnum='" + appreviewnum + '\'' +
                    ", appsize='" + appsize + '\'' +
                    ", campaigndesc='" + campaigndesc + '\'' +
                    ", campaignid=" + campaignid +
                    ", canpreclick=" + canpreclick +
                    ", clkurl='" + clkurl + '\'' +
                    ", clkurlhttps='" + clkurlhttps + '\'' +
                    ", connectiontype='" + connectiontype + '\'' +
                    ", convflow='" + convflow + '\'' +
                    ", countries='" + countries + '\'' +
                    ", creatives=" + creatives +
                    ", description='" + description + '\'' +
                    ", devicetype='" + devicetype + '\'' +
                    ", enforcedv='" + enforcedv + '\'' +
                    ", icon='" + icon + '\'' +
                    ", incent='" + incent + '\'' +
                    ", market='" + market + '\'' +
                    ", minosv='" + minosv + '\'' +
                    ", os='" + os + '\'' +
                    ", payout='" + payout + '\'' +
                    ", pkgid='" + pkgid + '\'' +
                    ", pkgname='" + pkgname + '\'' +
                    ", title='" + title + '\'' +
                    ", call_to_action='" + call_to_action + '\'' +
                    '}';
        }

        public static class Creatives {
            @SerializedName("1024x768")
            private List<String> pic_1024x768;
            @SerializedName("1280x720")
            private List<String> pic_1280x720;
            @SerializedName("160x600")
            private List<String> pic_160x600;
            @SerializedName("300x250")
            private List<String> pic_300x250;
            @SerializedName("320x480")
            private List<String> pic_320x480;
            @SerializedName("320x50")
            private List<String> pic_320x50;
            @SerializedName("480x320")
            private List<String> pic_480x320;
            @SerializedName("728x90")
            private List<String> pic_728x90;
            @SerializedName("768x1024")
            private List<String> pic_768x1024;

            public List<String> getPic_1024x768() {
                return pic_1024x768;
            }

            public void setPic_1024x768(List<String> pic_1024x768) {
                this.pic_1024x768 = pic_1024x768;
            }

            public List<String> getPic_1280x720() {
                return pic_1280x720;
            }

            public void setPic_1280x720(List<String> pic_1280x720) {
                this.pic_1280x720 = pic_1280x720;
            }

            public List<String> getPic_160x600() {
                return pic_160x600;
            }

            public void setPic_160x600(List<String> pic_160x600) {
                this.pic_160x600 = pic_160x600;
            }

            public List<String> getPic_300x250() {
                return pic_300x250;
            }

            public void setPic_300x250(List<String> pic_300x250) {
                this.pic_300x250 = pic_300x250;
            }

            public List<String> getPic_320x480() {
                return pic_320x480;
            }

            public void setPic_320x480(List<String> pic_320x480) {
                this.pic_320x480 = pic_320x480;
            }

            public List<String> getPic_320x50() {
                return pic_320x50;
            }

            public void setPic_320x50(List<String> pic_320x50) {
                this.pic_320x50 = pic_320x50;
            }

            public List<String> getPic_480x320() {
                return pic_480x320;
            }

            public void setPic_480x320(List<String> pic_480x320) {
                this.pic_480x320 = pic_480x320;
            }

            public List<String> getPic_728x90() {
                return pic_728x90;
            }

            public void setPic_728x90(List<String> pic_728x90) {
                this.pic_728x90 = pic_728x90;
            }

            public List<String> getPic_768x1024() {
                return pic_768x1024;
            }

            public void setPic_768x1024(List<String> pic_768x1024) {
                this.pic_768x1024 = pic_768x1024;
            }

            @Override
            public String toString() {
                return "Creatives{" +
                        "pic_1024x768=" + pic_1024x768 +
                        ", pic_1280x720=" + pic_1280x720 +
                        ", pic_160x600=" + pic_160x600 +
                        ", pic_300x250=" + pic_300x250 +
                        ", pic_320x480=" + pic_320x480 +
                        ", pic_320x50=" + pic_320x50 +
                        ", pic_480x320=" + pic_480x320 +
                        ", pic_728x90=" + pic_728x90 +
                        ", pic_768x1024=" + pic_768x1024 +
                        '}';
            }
        }

        /**
         * Sets the large picture from the 320x480 list and the small one from the 300x250 list,
         * each chosen uniformly with a new Random. Repeated calls on the same AdData may therefore
         * give different pictures. Example: a 300x250 list of three entries gives nextInt(3), so
         * index 0, 1 or 2. An empty or null list leaves that picture null.
         */
        public SimpleAdData toSimpleInterstitialAdData() {
            SimpleAdData simpleAdData = new SimpleAdData();
            if (creatives != null) {
                Random r  = new Random();
                List<String> list320x480 = creatives.getPic_320x480();
                List<String> list300x250 = creatives.getPic_300x250();
                // The size() > 0 guard matters because nextInt(0) throws IllegalArgumentException.
                if (list320x480 != null && list320x480.size() > 0) {
                    simpleAdData.setAdLargePic(list320x480.get(r.nextInt(list320x480.size())));
                }
                if (list300x250 != null && list300x250.size() > 0) {
                    simpleAdData.setAdSmallPic(list300x250.get(r.nextInt(list300x250.size())));
                }
            }
            simpleAdData.setAdIcon(icon);
            simpleAdData.setAdTitle(title);
            simpleAdData.setAdDesc(description);
            simpleAdData.setActionText(call_to_action);
            // TextUtils.isEmpty treats null and "" alike, so an empty clkurlhttps falls back to
            // clkurl, which may itself be null.
            if (TextUtils.isEmpty(clkurlhttps)) {
                simpleAdData.setClickUrl(clkurl);
            } else {
                simpleAdData.setClickUrl(clkurlhttps);
            }
            return simpleAdData;
        }

        /**
         * Same as the interstitial conversion except for the sizes: the large picture comes from
         * 300x250 and the small one from 320x50.
         */
        public SimpleAdData toSimpleBannerAdData() {
            SimpleAdData simpleAdData = new SimpleAdData();
            if (creatives != null) {
                Random r  = new Random();
                List<String> list300x250 = creatives.getPic_300x250();
                List<String> list320x50 = creatives.getPic_320x50();
                if (list300x250 != null && list300x250.size() > 0) {
                    simpleAdData.setAdLargePic(list300x250.get(r.nextInt(list300x250.size())));
                }
                if (list320x50 != null && list320x50.size() > 0) {
                    simpleAdData.setAdSmallPic(list320x50.get(r.nextInt(list320x50.size())));
                }
            }
            simpleAdData.setAdIcon(icon);
            simpleAdData.setAdTitle(title);
            simpleAdData.setAdDesc(description);
            simpleAdData.setActionText(call_to_action);
            if (TextUtils.isEmpty(clkurlhttps)) {
                simpleAdData.setClickUrl(clkurl);
            } else {
                simpleAdData.setClickUrl(clkurlhttps);
            }
            return simpleAdData;
        }

        /**
         * Uses only the 300x250 list, and one random pick fills both picture fields, so they never
         * differ. With no 300x250 entries, both stay null even if other sizes are present.
         */
        public SimpleAdData toSimpleNativeAdData() {
            SimpleAdData simpleAdData = new SimpleAdData();
            if (creatives != null) {
                Random r  = new Random();
                List<String> list300x250 = creatives.getPic_300x250();
                if (list300x250 != null && list300x250.size() > 0) {
                    simpleAdData.setAdLargePic(list300x250.get(r.nextInt(list300x250.size())));
                    // Copying through the getter reuses the first draw instead of calling nextInt
                    // a second time.
                    simpleAdData.setAdSmallPic(simpleAdData.getAdLargePic());
                }
            }
            simpleAdData.setAdIcon(icon);
            simpleAdData.setAdTitle(title);
            simpleAdData.setAdDesc(description);
            simpleAdData.setActionText(call_to_action);
            if (TextUtils.isEmpty(clkurlhttps)) {
                simpleAdData.setClickUrl(clkurl);
            } else {
                simpleAdData.setClickUrl(clkurlhttps);
            }
            return simpleAdData;
        }
    }
}
