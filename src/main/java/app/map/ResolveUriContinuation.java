package app.map;

import android.net.Uri;

import com.garvobex.galileo.MainActivity;

public final class ResolveUriContinuation extends y5.c_2 {
    public MainActivity activity;
    public final Importer owner;
    public Object result;
    public int state;
    public Uri uri;

    public ResolveUriContinuation(Importer importer, w5.e_2 completion) {
        super(completion);
        this.owner = importer;
    }

    /**
     * Stores the resumed value and sets the top bit of state before re-entering importMapFile with
     * this object.
     */
    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return Importer.importMapFile(this.owner, null, null, 0, this);
    }
}
