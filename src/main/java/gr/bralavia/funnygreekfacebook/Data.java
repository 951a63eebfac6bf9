/*
 * Holds a fixed, package-visible list of thirteen image URLs as a static constant, in a class that
 * cannot be instantiated. Several entries appear twice, so the same image occurs more than once in
 * the list.
 */
package gr.bralavia.funnygreekfacebook;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated from outside.
 */
final class Data {

    /**
     * final fixes only the array reference; its elements can still be replaced by any code in the
     * same package.
     */
    static final String[] URLS = new String[]{

            "https://scontent.xx.fbcdn.net/v/t1.0-9/s720x720/15171334_1809379562610236_8364315315043597602_n.jpg?oh=ae84a60cc109d3b32375b5e9656be172&oe=5927AF1B",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/s720x720/15078930_1809334122614780_824805809847120345_n.jpg?oh=af3cf91c80424363bdadaf4807bf90f2&oe=5973C7D5",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/15095601_1809333442614848_687858967183290486_n.jpg?oh=d74a858ef4192d5cfecb0dc57841f803&oe=596CCFD5",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/s720x720/15078930_1809334122614780_824805809847120345_n.jpg?oh=af3cf91c80424363bdadaf4807bf90f2&oe=5973C7D5",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/15095601_1809333442614848_687858967183290486_n.jpg?oh=d74a858ef4192d5cfecb0dc57841f803&oe=596CCFD5",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/15095021_1809331762615016_8093111468806244740_n.png?oh=eaa381b6ac3a3acf1cd6795533702286&oe=592A9027",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/s720x720/15492509_1822213081326884_1918885054676217021_n.jpg?oh=969b6f3e3dd3e4239043da6e9ded4ae3&oe=592824A3",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/15622168_1822333067981552_2791767163208087548_n.jpg?oh=f429380800608cfa7355eb8d951c334c&oe=592E5E6B",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/15095021_1809331762615016_8093111468806244740_n.png?oh=eaa381b6ac3a3acf1cd6795533702286&oe=592A9027",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/s720x720/15492509_1822213081326884_1918885054676217021_n.jpg?oh=969b6f3e3dd3e4239043da6e9ded4ae3&oe=592824A3",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/15622168_1822333067981552_2791767163208087548_n.jpg?oh=f429380800608cfa7355eb8d951c334c&oe=592E5E6B",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/15542250_1822400027974856_4234388377621403733_n.jpg?oh=df21acd68b68512c020cfabb087bf742&oe=592CEACE",
            "https://scontent.xx.fbcdn.net/v/t1.0-9/15590130_1822400194641506_3572700482978572270_n.jpg?oh=b5647ad5280c074509fb304a3b7ab408&oe=59666441",


    };

    /**
     * Private, so the static members are reached only through the class.
     */
    private Data() {

    }
}
