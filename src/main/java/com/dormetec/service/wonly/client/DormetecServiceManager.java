/*
 * Binds to a remote door service over Android IPC and relays its person-count and presence events
 * to one app listener. connect binds by action and package, and onServiceConnected wraps the
 * binder as IPersonManager, registers a PersonStatusStub callback, then notifies the listener.
 * disconnect unregisters that stub, clears the proxy and unbinds. The query methods call the
 * service directly while isServerActive holds and otherwise fall back to zero counts or false. The
 * singleton shares personManager, personStatusStub and listener across callers, so connect must
 * complete before queries return live data.
 */
package com.dormetec.service.wonly.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dormetec.service.wonly.IOnPersonStatusChangeListener;
import com.dormetec.service.wonly.IPersonManager;

/**
 * 门口人员服务管理类
 */

public class DormetecServiceManager {

    private String TAG="DormetecServiceManager";

    /**
     * Volatile so the double-checked locking in instance() publishes a fully constructed object to
     * other threads.
     */
    private static volatile DormetecServiceManager instance;
    private static String SERVICE_DOMAIN = "com.dormetec.wonly";
    private static String SERVICE_DOOR = "com.dormetec.service.door";

    private PersonStatusStub personStatusStub;
    private IPersonManager personManager;

    public static DormetecServiceManager instance(){

        if(instance == null ){
            synchronized (DormetecServiceManager.class){

                // Second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(instance == null)
                    instance = new DormetecServiceManager();
            }
        }

        return instance;
    }

    /**
     * Single slot: a later setListener replaces the earlier listener, and null silences callbacks
     * because each notification checks for null.
     */
    private DormetecDoorServiceListener listener;
    public void setListener(DormetecDoorServiceListener listener){
        this.listener = listener;
    }

    /**
     * 绑定服务
     * @param context 上下文
     */
    public void connect(Context context){
        // Android rejects implicit service intents that have neither a package nor a component, so
        // the action is paired with the target package.
        Intent intent = new Intent(SERVICE_DOOR);
        intent.setPackage(SERVICE_DOMAIN);
        // The binding completes asynchronously through serviceConnection, so personManager is
        // still null right after connect returns.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     * @param context 上下文
     */
    public void disconnect(Context context){
        // Unregistration is only tried while the binder is alive, and a RemoteException is logged
        // without stopping the unbind below.
        if(isServerActive() ){
            try {
                Log.e(TAG,"解除注册");
                personManager.unRegisterPersonStatusListener(personStatusStub);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Cleared here because Android does not call onServiceDisconnected for a client-initiated
        // unbind.
        personManager = null;
        try {
            // unbindService throws if this connection is not bound, for example when disconnect
            // runs twice or before connect, so the exception is caught.
            context.unbindService(serviceConnection);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 检测服务器是否可用
     * @return 检测服务器是否可用
     */
    public boolean isServerActive(){
        // personManager is cleared by disconnect and onServiceDisconnected; the binder liveness
        // check also covers a process death reported before that callback arrives.
        return (personManager != null && personManager.asBinder().isBinderAlive());
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            personManager = IPersonManager.Stub.asInterface(service);
            try {
                // A new stub is created on each connection and kept so disconnect can unregister
                // that same instance.
                personManager.registerPersonStatusListener(personStatusStub = new PersonStatusStub());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The listener is told of the connection even if registration failed.
            if(listener != null)
                listener.onServiceConnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only on unexpected loss such as the service process dying; the binding stays,
            // so a reconnect reruns onServiceConnected and registers a fresh stub.
            personManager = null;
            if(listener != null)
                listener.onServiceDisconnect();
        }
    };

    public interface DormetecDoorServiceListener{
        /**
         * 事件通知
         * @param inNum     进入人数
         * @param outNum    出去人数
         */
        void onPersonNumberChange(int inNum,int outNum);

        /**
         * 事件通知
         * @param isExists     门下存在人
         */
        void onPersonExistChange(boolean isExists);

        void onServiceConnect();

        void onServiceDisconnect();
    }


    /**
     * Its methods run on a binder thread, so listener callbacks do not arrive on the main thread.
     */
    class PersonStatusStub extends IOnPersonStatusChangeListener.Stub{

        @Override
        public void onPersonNumberChange(Bundle status) throws RemoteException {
            // Bundle.getInt yields 0 for a missing key.
            int outNum = status.getInt("outNum");
            int inNum = status.getInt("inNum");

            Log.e(TAG,"当前进入人数="+inNum+",出去人数="+outNum);
            if(listener != null)
                listener.onPersonNumberChange(inNum,outNum);
        }

        @Override
        public void onPersonExistChange(boolean isExists) throws RemoteException {
            Log.e(TAG,"当前门下是否存在人="+isExists);
            if(listener != null)
                listener.onPersonExistChange(isExists);
        }
    }

    /**
     * 查询人员状态
     * @return 人员状态, 服务不可用时为 0
     */
    public PersonStatusData queryPersonStatus(){
        if(isServerActive()){
            try {
                Bundle bundle = personManager.queryPersonStatus();
                int outNum = bundle.getInt("outNum");
                int inNum = bundle.getInt("inNum");
                // The constructor takes outNum first, then inNum.
                return new PersonStatusData(outNum,inNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Zero counts mean the service was unavailable or the call failed, indistinguishable from
        // a real zero.
        return new PersonStatusData(0,0);
    }

    /**
     * 查询人存在状态
     */
    public boolean queryPersonExist(){
        if(isServerActive()){
            try {
                return personManager.queryPersonExist();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // False covers both no person present and an unreachable service.
        return false;
    }

}
