package com.dormetec.service.wonly;

import android.os.Bundle;

interface IOnPersonStatusChangeListener {
    void onPersonNumberChange(in Bundle status);

    void onPersonExistChange(boolean isExists);
}
