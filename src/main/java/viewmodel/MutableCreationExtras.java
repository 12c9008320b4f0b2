package viewmodel;

import t5.p_2;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras creationExtras) {
        p_2.r(creationExtras, "initialExtras");
        // Starts out holding every entry of the given initial extras.
        this.a.putAll(creationExtras.a);
    }
}
