/*
 * Serializable carrier of a single importable flag, false until setImportable is called.
 */
package com.iflytek.entity;

import java.io.Serializable;

public class ImportDto implements Serializable {
    private boolean  importable;

    public boolean isImportable() {
        return importable;
    }

    public void setImportable(boolean importable) {
        this.importable = importable;
    }
}
