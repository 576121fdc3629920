/*
 * Stand-in for the door service app (com.dormetec.wonly), which serves a door's people counter: it
 * counts the passes and holds the presence that it is told of, and tells its listeners of each change.
 */
package com.dormetec.service.wonly;

import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

public class DoorServiceStandIn extends IPersonManager.Stub {

    private interface ListenerCall {
        void callOn(IOnPersonStatusChangeListener listener) throws RemoteException;
    }

    private final RemoteCallbackList<IOnPersonStatusChangeListener> listeners = new RemoteCallbackList<>();
    private int inNum;
    private int outNum;
    private boolean personExist;

    public synchronized void personIn() {
        inNum++;
        notifyCounts();
    }

    public synchronized void personOut() {
        outNum++;
        notifyCounts();
    }

    public synchronized void setPersonExist(boolean isExists) {
        personExist = isExists;
        notifyListeners(listener -> listener.onPersonExistChange(isExists));
    }

    @Override
    public void registerPersonStatusListener(IOnPersonStatusChangeListener listener) {
        listeners.register(listener);
    }

    @Override
    public void unRegisterPersonStatusListener(IOnPersonStatusChangeListener listener) {
        listeners.unregister(listener);
    }

    @Override
    public synchronized Bundle queryPersonStatus() {
        Bundle status = new Bundle();
        status.putInt("inNum", inNum);
        status.putInt("outNum", outNum);
        return status;
    }

    @Override
    public synchronized boolean queryPersonExist() {
        return personExist;
    }

    private void notifyCounts() {
        Bundle status = queryPersonStatus();
        notifyListeners(listener -> listener.onPersonNumberChange(status));
    }

    private void notifyListeners(ListenerCall call) {
        int count = listeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    call.callOn(listeners.getBroadcastItem(i));
                } catch (RemoteException e) {
                    // RemoteCallbackList drops a listener whose process has died.
                }
            }
        } finally {
            listeners.finishBroadcast();
        }
    }
}
