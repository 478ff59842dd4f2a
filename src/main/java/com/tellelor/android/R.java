package com.tellelor.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int apk=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int search=0x7f020003;
        public static final int sponsor=0x7f020004;
        public static final int web=0x7f020005;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f05000b;
        public static final int aaMarq=0x7f050000;
        public static final int alaList=0x7f050001;
        public static final int alaSearch=0x7f050002;
        public static final int btnDoReg=0x7f050012;
        public static final int btnLogin=0x7f050009;
        public static final int btnReg=0x7f05000a;
        public static final int etPwd=0x7f050008;
        public static final int etRegConfPwd=0x7f05000e;
        public static final int etRegCountry=0x7f050010;
        public static final int etRegEmail=0x7f05000f;
        public static final int etRegMobile=0x7f050011;
        public static final int etRegPwd=0x7f05000d;
        public static final int etRegUser=0x7f05000c;
        public static final int etUsername=0x7f050007;
        public static final int loadingdialogmsg=0x7f050006;
        public static final int lr_URL=0x7f050005;
        public static final int lr_title=0x7f050004;
        public static final int lr_type=0x7f050003;
        public static final int saList=0x7f050015;
        public static final int saSearch=0x7f050014;
        public static final int saText=0x7f050013;
    }
    public static final class layout {
        public static final int about_activity=0x7f030000;
        public static final int apk_list_activity=0x7f030001;
        public static final int list_row=0x7f030002;
        public static final int loading_dialog=0x7f030003;
        public static final int login_activity=0x7f030004;
        public static final int main_tab_activity=0x7f030005;
        public static final int register_activity=0x7f030006;
        public static final int search_activity=0x7f030007;
    }
    public static final class string {
        public static final int about_des=0x7f040010;
        public static final int app_name=0x7f040000;
        public static final int cancel=0x7f04000d;
        public static final int cannotbeempty=0x7f04000f;
        public static final int comm_error=0x7f04001a;
        public static final int communicating=0x7f040019;
        public static final int confirm=0x7f04000c;
        public static final int login=0x7f04000a;
        public static final int login_error=0x7f04001b;
        public static final int login_title=0x7f040007;
        public static final int more=0x7f04000e;
        public static final int password=0x7f040009;
        public static final int reg_addr=0x7f040022;
        public static final int reg_area=0x7f040017;
        public static final int reg_company=0x7f040021;
        public static final int reg_confirm_pwd=0x7f040014;
        public static final int reg_country=0x7f040016;
        public static final int reg_email=0x7f040015;
        public static final int reg_error_exists=0x7f04001c;
        public static final int reg_error_long_address=0x7f040028;
        public static final int reg_error_other=0x7f04001d;
        public static final int reg_error_pwd_len=0x7f040020;
        public static final int reg_error_pwd_not_match=0x7f04001e;
        public static final int reg_error_unlen=0x7f04001f;
        public static final int reg_gender=0x7f040025;
        public static final int reg_im=0x7f040026;
        public static final int reg_mobile=0x7f040018;
        public static final int reg_name=0x7f040023;
        public static final int reg_pc=0x7f040027;
        public static final int reg_pwd=0x7f040013;
        public static final int reg_tel=0x7f040024;
        public static final int reg_title=0x7f040011;
        public static final int reg_user=0x7f040012;
        public static final int register=0x7f04000b;
        public static final int tab1_des=0x7f040003;
        public static final int tab2_des=0x7f040004;
        public static final int tab3_des=0x7f040005;
        public static final int tab4_des=0x7f040006;
        public static final int tab_title=0x7f040001;
        public static final int tab_title_un=0x7f040002;
        public static final int username=0x7f040008;
    }
}
