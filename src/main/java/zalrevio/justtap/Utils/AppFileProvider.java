package zalrevio.justtap.Utils;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider under the app's second authority, "zalrevio.justtap": the support library's
 * FileProvider reads its paths for one authority per declaration, so each authority the code uses
 * has a provider of its own.
 */
public class AppFileProvider extends FileProvider {
}
