package com.dormetec.service.wonly;

import android.os.Bundle;
import com.dormetec.service.wonly.IOnPersonStatusChangeListener;

interface IPersonManager {
    void registerPersonStatusListener(IOnPersonStatusChangeListener listener);

    void unRegisterPersonStatusListener(IOnPersonStatusChangeListener listener);

    Bundle queryPersonStatus();

    boolean queryPersonExist();
}
