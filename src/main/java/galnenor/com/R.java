package galnenor.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
    public static final class color {
        private color() {}

        public static final int black = 0x7f050021;
        public static final int colorAccent = 0x7f050033;
        public static final int colorPrimary = 0x7f050034;
        public static final int colorPrimaryDark = 0x7f050035;
        public static final int custom_button_background_color = 0x7f050041;
        public static final int custom_info_window_background_color = 0x7f050042;
        public static final int white = 0x7f0500e3;
    }
    public static final class drawable {
        private drawable() {}

        public static final int arrow = 0x7f070058;
        public static final int arrow_36 = 0x7f070059;
        public static final int bad_pin = 0x7f07005c;
        public static final int bad_wave = 0x7f07005d;
        public static final int cinco_pin = 0x7f070066;
        public static final int circle_background = 0x7f070067;
        public static final int circle_bad_background = 0x7f070068;
        public static final int circle_cinco = 0x7f070069;
        public static final int circle_cuatro = 0x7f07006a;
        public static final int circle_diez = 0x7f07006b;
        public static final int circle_dos = 0x7f07006c;
        public static final int circle_nueve = 0x7f07006d;
        public static final int circle_ocho = 0x7f07006e;
        public static final int circle_seis = 0x7f07006f;
        public static final int circle_siete = 0x7f070070;
        public static final int circle_tres = 0x7f070071;
        public static final int circle_uno = 0x7f070072;
        public static final int circle_yellow_background = 0x7f070073;
        public static final int cuatro_pin = 0x7f070087;
        public static final int custom_button_background = 0x7f070088;
        public static final int custom_info_window_background = 0x7f070089;
        public static final int custom_seekbar_progress = 0x7f07008a;
        public static final int custom_seekbar_thumb = 0x7f07008b;
        public static final int custom_switch_track_color = 0x7f07008c;
        public static final int dialog_rounded = 0x7f070092;
        public static final int diez_pin = 0x7f070093;
        public static final int dos_pin = 0x7f070094;
        public static final int energy = 0x7f070095;
        public static final int green_pin = 0x7f070098;
        public static final int green_wave = 0x7f070099;
        public static final int heart_regular = 0x7f07009a;
        public static final int heart_solid = 0x7f07009b;
        public static final int house = 0x7f07009c;
        public static final int ic_launcher_background = 0x7f07009f;
        public static final int ic_launcher_foreground = 0x7f0700a0;
        public static final int icon = 0x7f0700a5;
        public static final int nueve_pin = 0x7f0700c7;
        public static final int ocho_pin = 0x7f0700c8;
        public static final int period = 0x7f0700c9;
        public static final int question = 0x7f0700ca;
        public static final int red_pin = 0x7f0700cb;
        public static final int red_wave = 0x7f0700cc;
        public static final int rounded_button_background = 0x7f0700cd;
        public static final int rounded_edittext_background = 0x7f0700ce;
        public static final int rounded_item_background = 0x7f0700cf;
        public static final int seis_pin = 0x7f0700d0;
        public static final int siete_pin = 0x7f0700d1;
        public static final int tres_pin = 0x7f0700d6;
        public static final int uno_pin = 0x7f0700d7;
        public static final int wave = 0x7f0700d8;
        public static final int yellow_pin = 0x7f0700d9;
        public static final int yellow_wave = 0x7f0700da;
    }
    public static final class font {
        private font() {}

        public static final int helvetica = 0x7f080000;
        public static final int helveticagood = 0x7f080001;
    }
    public static final class id {
        private id() {}

        public static final int addButton = 0x7f090044;
        public static final int alertInfo = 0x7f090047;
        public static final int altura = 0x7f09004b;
        public static final int alturaTextView = 0x7f09004c;
        public static final int bestNotaBackgroundView = 0x7f09005b;
        public static final int bestNotaTextView = 0x7f09005c;
        public static final int buscarButton = 0x7f090065;
        public static final int detalleTextView = 0x7f090092;
        public static final int direccionMarea = 0x7f090095;
        public static final int direccionViento = 0x7f090096;
        public static final int disableButton = 0x7f090098;
        public static final int distanciaTextView = 0x7f09009d;
        public static final int drawerLayout = 0x7f0900a4;
        public static final int energia = 0x7f0900ad;
        public static final int energiaDetalleTextView = 0x7f0900ae;
        public static final int energiaSeekBar = 0x7f0900af;
        public static final int energiaTextView = 0x7f0900b0;
        public static final int explanationTextView = 0x7f0900b6;
        public static final int favoriteButton = 0x7f0900b8;
        public static final int favoritos = 0x7f0900b9;
        public static final int fechaTextView = 0x7f0900ba;
        public static final int help = 0x7f0900ce;
        public static final int horaTextView = 0x7f0900d3;
        public static final int idTextView = 0x7f0900d8;
        public static final int infoWindowEnergy = 0x7f0900de;
        public static final int infoWindowName = 0x7f0900df;
        public static final int infoWindowNotaBackgroundView = 0x7f0900e0;
        public static final int infoWindowNotaTextView = 0x7f0900e1;
        public static final int inicio = 0x7f0900e2;
        public static final int labelNota = 0x7f0900e9;
        public static final int latitude = 0x7f0900eb;
        public static final int listView = 0x7f0900f4;
        public static final int listview = 0x7f0900f6;
        public static final int longitude = 0x7f0900f7;
        public static final int mainContent = 0x7f0900f8;
        public static final int map = 0x7f0900f9;
        public static final int mapFragment = 0x7f0900fa;
        public static final int mejorTextView = 0x7f09010f;
        public static final int menu_option1 = 0x7f090110;
        public static final int menu_title = 0x7f090111;
        public static final int navigationView = 0x7f090134;
        public static final int nombreTextView = 0x7f09013c;
        public static final int notaBackgroundView = 0x7f09013f;
        public static final int notaTextView = 0x7f090140;
        public static final int notificaciones = 0x7f090141;
        public static final int periodo = 0x7f090154;
        public static final int periodoTextView = 0x7f090155;
        public static final int progressBar = 0x7f090159;
        public static final int radioDetalleTextView = 0x7f09015d;
        public static final int radioSeekBar = 0x7f09015e;
        public static final int spinner_dropdown = 0x7f09018d;
        public static final int todaySwitch = 0x7f0901c8;
        public static final int toolbar = 0x7f0901ca;
        public static final int velocidadVientoTextView = 0x7f0901db;
    }
    public static final class layout {
        private layout() {}

        public static final int activity_ayuda = 0x7f0c001c;
        public static final int activity_favorites = 0x7f0c001d;
        public static final int activity_forecast = 0x7f0c001e;
        public static final int activity_maps = 0x7f0c001f;
        public static final int activity_notificaciones = 0x7f0c0020;
        public static final int activity_playas = 0x7f0c0021;
        public static final int custom_info_window = 0x7f0c0026;
        public static final int item_forecast = 0x7f0c0036;
        public static final int item_playa = 0x7f0c0037;
        public static final int layout_item = 0x7f0c0038;
    }
    public static final class menu {
        private menu() {}

        public static final int menu_notificaciones = 0x7f0d0000;
        public static final int navigation_menu = 0x7f0d0001;
    }
    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;
        public static final int icon = 0x7f0e0002;
        public static final int icon_rounded = 0x7f0e0003;
        public static final int notification_icon = 0x7f0e0004;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 0x7f11001c;
        public static final int gcm_defaultSenderId = 0x7f110040;
        public static final int google_api_key = 0x7f110041;
        public static final int google_app_id = 0x7f110042;
        public static final int google_crash_reporting_api_key = 0x7f110043;
        public static final int google_maps_key = 0x7f110044;
        public static final int google_storage_bucket = 0x7f110045;
        public static final int navigation_drawer_close = 0x7f110083;
        public static final int navigation_drawer_open = 0x7f110084;
        public static final int project_id = 0x7f110094;
        public static final int title_activity_maps = 0x7f11009e;
    }
    public static final class style {
        private style() {}

        public static final int ActionBarStyle = 0x7f120000;
        public static final int AlertDialogCustom = 0x7f120003;
        public static final int AppTheme = 0x7f12000a;
        public static final int AppTheme_PopupOverlay = 0x7f12000b;
        public static final int ButtonStyle = 0x7f1200e8;
        public static final int CustomInfoWindowStyle = 0x7f1200ec;
        public static final int CustomSeekBarStyle = 0x7f1200ed;
        public static final int EditTextStyle = 0x7f1200ee;
        public static final int HelveticaStyle = 0x7f1200f0;
        public static final int SpinnerStyle = 0x7f12012f;
        public static final int SwitchStyle = 0x7f120130;
        public static final int TextViewStyle = 0x7f120190;
    }
}
