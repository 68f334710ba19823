/*
 * Finds the credential provider for a request when the platform one is not used. 7 = a
 * get-credential request: the first available provider that a service of the app's manifest
 * names in its meta-data, or null when there is none.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public final class ProviderFactory {
    public final int variant;
    public final Context context;

    public ProviderFactory(int variant, Context context) {
        this.variant = variant;
        this.context = context;
    }

    public final CredentialBackend fallbackProvider() {
        switch (variant) {
            case 7:
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
                    for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
                        String name = service.metaData == null ? null
                                : service.metaData.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY");
                        if (name != null) {
                            CredentialBackend provider = (CredentialBackend) Class.forName(name)
                                    .getConstructor(Context.class).newInstance(context);
                            if (provider.isAvailableOnDevice()) {
                                return provider;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
                    return null;
                }
                return null;
        }
        return null;
    }
}
