package brinevik.com.chinaculture.backend;

/** The backend stand-in's endpoints of this part (see Backend). */
class MyWalletApi {
    static void register(final Backend b) {
    }
}
