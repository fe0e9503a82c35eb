package com.banking.bankinglibrary.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import datastore.DataStore;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PDataChangeContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PDataChangesContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PEntityEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMitigationOptionsEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserRegistrationStatusEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserStatusEnum;
import com.banking.bankinglibrary.services.P2PService;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import p2ptools.P2PUserHelper;
import p2ptools.P2PWaitTask;

import signalers.BridgeController;
import signalers.P2PRequestListener;
import signalers.SignalerException;

/**
 * Manages the p2p related data.
 */
public class P2PDataManager implements BridgeController, P2PRequestListener {

    /**
     * Used to specify the status of the p2p user
     * data.
     */
    public enum P2PDataStatus {
        /**
         * computeStatus returns LOADING_* states while requests are pending. EXTERNAL_P2P_REQUEST
         * reports completion of a request that carried a request id.
         */
        NONE, VALID_P2P_USER, LOADING_P2P_USER, INVALID_P2P_USER, 
        UNREGISTERED_P2P_USER, UNREGISTERED_P2P_USER_REGISTRATION_INCOMPLETE, 
        REGISTERED_P2P_USER_TC_INCOMPLETE, ON_HOLD_P2P_USER,
        ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS, ON_HOLD_MOBILE_P2P_USER,
        ON_HOLD_MOBILE_P2P_USER_IN_OOB, ON_HOLD_WEB_P2P_USER, 
        ON_HOLD_CUSTOMER_SERVICE_P2P_USER, SUSPENDED_P2P_USER,
        ACTIVE_P2P_USER_AND_FI, LOADING_P2P_FI, INVALID_P2P_FI,
        LOADING_P2P_DATA_REFRESH, LOADING_P2P_ACCOUNTS_AND_CONTACTS,
        INVALID_P2P_ACCOUNTS, NO_P2P_ACCOUNTS, LOW_BALANCE_P2P_ACCOUNTS,
        VALID_P2P_ACCOUNTS, INVALID_P2P_CONTACTS, VALID_P2P_CONTACTS,
        VALID_P2P_ACCOUNTS_AND_CONTACTS, EXTERNAL_P2P_REQUEST;
    }
    
    public static void logDebug(final String msgX) {
        Utils.logDebug("P2PDataManager", msgX);
    }
    
    /**
     * converts a list of Integer to an int array.
     * 
     * @param valuesX - list of values.
     * 
     * @return an int array containing the specified values.
     */
    public static int[] toIntArray(final List<Integer> valuesX) {
        // A null list gives an empty array and null elements become 0, e.g. [1034, null] gives
        // {1034, 0}.
        int[] result = null;
        
        if (valuesX != null) {
            result = new int[valuesX.size()];
            int index = 0;
            
            for (final Integer element : valuesX) {
                result[index] = element != null ? element : 0;
                index++;
            }
        }
        else {
            result = new int[0];
        }
        
        return result;
    }
    
    /**
     * retryCount counts refresh retries up to maxRetryCount. Once hasError is set, computeStatus
     * judges missing containers instead of requesting them again.
     */
    public int retryCount;
    public boolean hasError;
    public int maxRetryCount;
    public boolean reloading;
    public boolean doClearOnExit;
    public boolean onHoldInOob;
    
    public Context context;
    public SignalerException listener;
    
    /**
     * standard constructor.
     * 
     * @param contextX - the context.
     * @param listenerX - the P2P async event listener.
     */
    public P2PDataManager(final Context contextX,
            final SignalerException listenerX) {
        
        retryCount = 0;
        hasError = false;
        reloading = false;
        doClearOnExit = false;
        onHoldInOob = false;
        
        context = contextX;
        listener = listenerX;
        
        maxRetryCount = Utils.getInteger(R.integer.P2PRetryMax);
    }
    
    /**
     * clears the message queue, p2p containers and the p2p service.
     */
    public final void clearCache() {
        // Pending messages are handled before the service is stopped and the containers removed,
        // so queued results still reach the listener and flags.
        final ConcurrentLinkedQueue<Message> msgQueue =
            DataStore.getInstance().getMessageQueue();
        
        if (msgQueue.size() > 0) {
            while (!msgQueue.isEmpty()) {
                final Message msg = msgQueue.poll();
                
                handleMessage(msg);
            }
        }
        
        stopAllRequests();
        
        DataStore.getInstance().removeContainer(
                P2PUserDataContainer.class.getName());
        DataStore.getInstance().removeContainer(
                P2PFIDataContainer.class.getName());
        DataStore.getInstance().removeContainer(
                P2PDataChangesContainer.class.getName());
        DataStore.getInstance().removeContainer(
                P2PAccountsDataContainer.class.getName());
        DataStore.getInstance().removeContainer(
                P2PContactsDataContainer.class.getName());
        DataStore.getInstance().removeContainer(
                P2PPaymentsDataContainer.class.getName());
        
        onHoldInOob = false;
    }
    
    /**
     * Handles the Wait Complete event.
     */
    @Override
    public void onWaitComplete() {
        // computeStatus is called for its side effects. After the retry wait started in
        // computeStatus, the data changes cleared there are missing, so this call requests them
        // again, or loads the containers once the retries are used up.
        logDebug("onWaitComplete " + computeStatus().name());
    }
    
    /**
     * clears the p2p container.
     */
    public final void clearUserContainer() {
        DataStore.getInstance().removeContainer(
                P2PUserDataContainer.class.getName());
    }
    
    /**
     * clears the p2p data changes container.
     */
    public final void clearDataChanges() {
        DataStore.getInstance().removeContainer(
                P2PDataChangesContainer.class.getName());
    }
    
    /**
     * Calculates the current status of the p2p data.
     * 
     * @return the current status of the p2p data.
     */
    public final P2PDataStatus computeStatus() {
        // This method has side effects: each missing container triggers a request and a LOADING_*
        // status. The checks run in order: user, then FI, then accounts and contacts. A later
        // stage runs only when the earlier one is VALID_P2P_USER or ACTIVE_P2P_USER_AND_FI.
        P2PDataStatus status = P2PDataStatus.NONE;
        
        final P2PUserDataContainer userContainer =
            getUserContainer();
        
        if ((userContainer != null) || hasError) {
            status = getUserStatus(userContainer);
        }
        else {
            // A reload asks for 1056 once. Clearing the flag makes later passes use 1032.
            if (reloading) {
                requestSingleType(1056);
                reloading = false;
            }
            else {
                requestSingleType(1032);
            }
            
            status = P2PDataStatus.LOADING_P2P_USER;
        }
        
        if (P2PDataStatus.VALID_P2P_USER == status) {
            final P2PFIDataContainer fiContainer =
                getFiContainer();
            
            if ((fiContainer != null) || hasError) {
                status = getFiStatus(fiContainer, userContainer);
            }
            else {
                requestSingleType(1033);
                status = P2PDataStatus.LOADING_P2P_FI;
            }
        }
        
        if (P2PDataStatus.ACTIVE_P2P_USER_AND_FI == status) {
            final P2PAccountsDataContainer accountsContainer =
                getAccountsContainer();
            final P2PContactsDataContainer contactsContainer =
                getContactsContainer();
            
           // Accounts or contacts are missing. While entities are stale and retries remain, the
           // data changes are dropped and the wait repeats; with maxRetryCount 3 that happens at
           // most three times. After that the containers are loaded even if stale.
           if (((accountsContainer == null) || (contactsContainer == null)) &&
                    !hasError) {
               final P2PDataChangesContainer dataChanges =
                        getDataChangesContainer();
               if (dataChanges != null) {
                   final List<P2PEntityEnum> entitiesToCheck =
                           new ArrayList<P2PEntityEnum>(2);
                   
                   entitiesToCheck.add(P2PEntityEnum.ACCOUNT);
                   entitiesToCheck.add(P2PEntityEnum.CONTACT);
                   
                   if ((maxRetryCount > retryCount) &&
                           !allEntitiesFresh(dataChanges, entitiesToCheck)) {
                       clearDataChanges();
                       retryCount++;
                       
                       final P2PWaitTask task =
                           new P2PWaitTask();
                       task.setListener(this);
                       task.setWaitTime(Utils.getInteger(R.integer.P2PRetryWait));
                       
                       task.execute(new Void[] {});
                       status = P2PDataStatus.LOADING_P2P_DATA_REFRESH;
                   }
                   else {
                       status = loadMissingContainers();
                   }
               }
               
               // Without a data-changes container, it is fetched (1043) before accounts and
               // contacts are decided, until the retries are used up (a failed 1043 uses them
               // up): then the containers are loaded as they are.
               if (dataChanges == null) {
                   if (maxRetryCount > retryCount) {
                       requestSingleType(1043);
                       status = P2PDataStatus.LOADING_P2P_DATA_REFRESH;
                   }
                   else {
                       status = loadMissingContainers();
                   }
               }
           }
           else {
               // Contacts are checked only when accounts are VALID. LOW_BALANCE and NO accounts
               // are returned as they are.
               status = getAccountsStatus(accountsContainer);
           
                if (P2PDataStatus.VALID_P2P_ACCOUNTS == status) {
                    status = getContactsStatus(contactsContainer);
                }
                
                if (P2PDataStatus.VALID_P2P_CONTACTS == status) {
                    status = P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS;
                }
           }
        }
        else if (P2PDataStatus.ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS == status) {
            // The status stays LOAD_CONTACTS until the contacts container exists.
            if (getContactsContainer() == null) {
                requestSingleType(1035);
            }
            else {
                status = P2PDataStatus.ON_HOLD_MOBILE_P2P_USER;
            }
        }
        
        return status;
    }
    
    /**
     * Checks to see if the specified entities are fresh, and if so will remove them
     * from the entitiesNeedingRefreshX list.
     * 
     * @param dataChangesX - the p2p data changes container.
     * @param entitiesNeedingRefreshX - the list of entities that need to be checked.
     * 
     * @return true if all the specified entities are fresh otherwise false.
     */
    public final boolean allEntitiesFresh(final P2PDataChangesContainer dataChangesX,
            final List<P2PEntityEnum> entitiesNeedingRefreshX) {
        
        // Changes the caller's list by removing each fresh entity, and stops once the list is
        // empty. An empty list returns true without reading any changes.
        final Iterator<P2PDataChangeContainer> iter =
                dataChangesX.getDataChanges().iterator();
        
        while ((entitiesNeedingRefreshX.size() > 0) && iter.hasNext()) {
            final P2PDataChangeContainer container = iter.next();
            final String str = container.toString();
            
            logDebug(str);
            
            if (container.hasValidData() &&
                    entitiesNeedingRefreshX.contains(container.getEntityName()) &&
                    container.isEntityFresh()) {
                
                entitiesNeedingRefreshX.remove(container.getEntityName());
            }
        }
        
        return entitiesNeedingRefreshX.size() == 0;
    }
    
    /**
     * Returns the status of the obtained account list.
     * 
     * @param accountsContainerX - container for the accounts
     * 
     * @return the status of the accounts list
     */
    public final P2PDataStatus getAccountsStatus(
            final P2PAccountsDataContainer accountsContainerX) {
        
        // Null or invalid data gives INVALID. Zero active accounts gives NO_P2P_ACCOUNTS. A low
        // balance is reported instead of VALID.
        P2PDataStatus status = P2PDataStatus.INVALID_P2P_ACCOUNTS;
        
        if ((accountsContainerX != null) && accountsContainerX.hasValidData()) {
            final int activeAccountCount =
                    accountsContainerX.activeAccountCount();
            
            if (activeAccountCount > 0) {
                status = accountsContainerX.hasLowBalance() ?
                        P2PDataStatus.LOW_BALANCE_P2P_ACCOUNTS :
                            P2PDataStatus.VALID_P2P_ACCOUNTS;
            }
            else {
                status = P2PDataStatus.NO_P2P_ACCOUNTS;
            }
        }
        
        return status;
    }
    
    /**
     * retrieves the text for the p2p oob session. 
     * 
     * @return the text for the p2p oob session.
     */
    public final String getOobAuthId() {
        // Takes the text after the first '=' and strips quotes, e.g. key='abc' gives abc. It
        // returns null when there is no '=' or nothing follows it, as in "key=".
        String oobAuthId = null;

        final DataStore ds =
            DataStore.getInstance();
        if (ds != null) {
            final HashMap<String, String> injectionsMap =
                ds.getInjections();
            if (injectionsMap != null) {
                final String injection =
                    injectionsMap.get(Utils.getString(
                        R.string.di_p2p_oob_auth));
                if (injection != null) {
                    final int i =
                        injection.indexOf('=') + 1;
                    if ((i > 0) && (i < injection.length())) {
                        oobAuthId = injection.substring(i);
                        oobAuthId = oobAuthId.replace("'", "");
                        oobAuthId = oobAuthId.replace("\"", "");
                    }
                }
            }
        }

        return oobAuthId;
    }
    
    /**
     * Returns the status of the obtained p2p user container.
     * 
     * @param userContainerX - container for the user
     * 
     * @return the status of the user list
     */
    public final P2PDataStatus getUserStatus(
            final P2PUserDataContainer userContainerX) {
        
        // An invalid container is removed, so the next pass requests it again unless hasError is
        // set. An unaccepted agreement takes precedence over ON_HOLD.
        P2PDataStatus status = P2PDataStatus.INVALID_P2P_USER;
        
        if ((userContainerX != null) && userContainerX.hasValidData()) {
            final P2PUserStatusEnum userStatus =
                    userContainerX.getStatus();
            
            if (userStatus != P2PUserStatusEnum.UNREGISTERED) {
                if (!userContainerX.getUserRegistrationStatus().isEmpty() &&
                        userContainerX.getUserRegistrationStatus().contains(
                                P2PUserRegistrationStatusEnum.AGREEMENT_NOT_ACCEPTED)) {
                    status =
                            P2PDataStatus.REGISTERED_P2P_USER_TC_INCOMPLETE;
                }
                else {
                    if ((P2PUserStatusEnum.ON_HOLD == userStatus) && 
                            TextUtils.isEmpty(userContainerX.getOOBTrnxId())) {
                        // The OOB id is filled in only when it is empty, so an existing id is
                        // kept.
                        userContainerX.setOOBTrnxId(getOobAuthId());
                    }
                    
                    status =
                            P2PDataStatus.VALID_P2P_USER;
                }
            }
            else {
                status = P2PDataStatus.UNREGISTERED_P2P_USER;
            }
        }
        else {
            clearUserContainer();
        }
        
        return status;
    }
    
    /**
     * Returns the P2P user status based on the p2p fi container and the
     * p2p user container.
     * 
     * @param fiX - the p2p fi container
     * @param userX - the p2p user container
     * 
     * @return the P2P user status
     */
    public final P2PDataStatus getFiStatus(
            final P2PFIDataContainer fiX,
            final P2PUserDataContainer userX) {
        
        // Only ACTIVE moves on to accounts. UNREGISTERED and ON_HOLD map through the mitigation
        // options, checked as mobile, then web, then customer service. Any other user status stays
        // INVALID_P2P_FI.
        P2PDataStatus status = P2PDataStatus.INVALID_P2P_FI;
        
        if ((fiX != null) && fiX.hasValidData()) {
            if ((userX != null) && userX.hasValidData()) {
                final P2PUserStatusEnum userStatus =
                        userX.getStatus();
                
                if (P2PUserStatusEnum.ACTIVE == userStatus) {
                    status = P2PDataStatus.ACTIVE_P2P_USER_AND_FI;
                }
                else {
                    switch (userStatus) {
                        case UNREGISTERED:
                        case ON_HOLD:
                            final List<P2PMitigationOptionsEnum> mitigationOptions =
                                    userX.getMitigationOptions();
                            
                            if ((mitigationOptions != null) && !mitigationOptions.isEmpty()) {
                                if (P2PUserHelper.hasMobileMitigation(userX)) {
                                    status = onHoldInOob ?
                                            P2PDataStatus.ON_HOLD_MOBILE_P2P_USER_IN_OOB :
                                            P2PDataStatus.ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS;
                                }
                                else if (P2PUserHelper.hasWebMitigation(userX)) {
                                    status =
                                            P2PDataStatus.ON_HOLD_WEB_P2P_USER;
                                }
                                else {
                                    status =
                                            P2PDataStatus.ON_HOLD_CUSTOMER_SERVICE_P2P_USER;
                                }
                            }
                            else {
                                status = P2PDataStatus.ON_HOLD_P2P_USER;
                            }
                            break;
                            
                        case SUSPENDED:
                            status = P2PDataStatus.SUSPENDED_P2P_USER;
                            break;
                            
                        default:
                            break;
                    }
                }
            }
            else {
                status = P2PDataStatus.INVALID_P2P_USER;
            }
        }
        
        return status;
    }

    /**
     * handles a message from the p2p service.
     */
    @Override
    public void handleMessage(final Message messageX) {
        // arg1 2001 is success, with the request type in arg2. arg1 2002 is failure, with the type
        // in the data.
        switch (messageX.arg1) {
            case 2001:
                logDebug("sendNotification - SUCCESS " + messageX.arg2);
                if (listener != null) {
                    listener.onRequestSuccess(
                            messageX.arg2, messageX.getData());
                }
                break;
                
            case 2002:
                final int requestType =
                        messageX.getData().getInt(
                                "p2p_key_request_type");
                logDebug("sendNotification - FAIL " + requestType);
                
                // A failed 1043 uses up the retries instead of setting hasError or telling the
                // listener.
                if (1043 == requestType) {
                    retryCount = maxRetryCount;
                }
                else {
                    // hasError is set only when a listener exists to receive the error.
                    if (listener != null) {
                        hasError = true;
                        
                        final int errorType =
                                messageX.getData().getInt(
                                        "p2p_key_request_error");
                        listener.onRequestError(
                                requestType, messageX.getData(), errorType);
                    }
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Initializes the P2P data and sends notification when init is complete.
     */
    public void initialize() {
        // Registers the handler before draining queued messages, so the flags and containers
        // include them before the status is computed. A fully loaded state is reported as
        // EXTERNAL_P2P_REQUEST.
        DataStore.getInstance().registerMessageHandler(P2PService.MESSAGE_HANDLER_KEY, this);

        final ConcurrentLinkedQueue<Message> msgQueue =
            DataStore.getInstance().getMessageQueue();
        
        if (msgQueue.size() > 0) {
            while (!msgQueue.isEmpty()) {
                final Message msg = msgQueue.poll();
                
                handleMessage(msg);
            }
        }
        
        final P2PDataStatus status = computeStatus();
        
        logDebug("initializeP2PData " + status.name());
        
        listener.onDataStatusChanged(
                P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS == status ?
                        P2PDataStatus.EXTERNAL_P2P_REQUEST : status);        
    }
    
    /**
     * requests the specified p2p data.
     * 
     * @param reqTypesX - array of request types
     * @param reqParamsX - array of request parameters
     */
    public void makeRequest(
            final int[] reqTypesX,
            final Bundle[] reqParamsX) {
        
        logDebug("makeRequest" + Arrays.toString(reqTypesX));
        
        // hasUi true gives the request a nonzero id. Completion then reports EXTERNAL_P2P_REQUEST
        // instead of recomputing.
        startP2PService(reqTypesX, reqParamsX, true);
    }
    
    /**
     * loads a single p2p data container.
     * 
     * @param reqTypeX - request type
     */
    public final void requestSingleType(final int reqTypeX) {
        startP2PService(new int[] {reqTypeX}, new Bundle[] {null}, false);
    }
    
    /**
     * Loads the missing p2p data containers (accounts and contacts).
     * 
     * @return the status of the p2p data.
     */
    public final P2PDataStatus loadMissingContainers() {
        // When both containers exist, no request is made and VALID_P2P_ACCOUNTS_AND_CONTACTS is
        // returned.
        final List<Integer> requestTypes =
                new ArrayList<Integer>();
        
        if (getAccountsContainer() == null) {
            requestTypes.add(1034);
        }
        
        if (getContactsContainer() == null) {
            requestTypes.add(1035);
        }

        final boolean requestsMade = requestTypes.size() > 0;

        if (requestsMade) {
            // The array of nulls matches the types in length, as startP2PService indexes both.
            startP2PService(toIntArray(requestTypes),
                    new Bundle[requestTypes.size()], false);
        }

        return requestsMade ?
                P2PDataStatus.LOADING_P2P_ACCOUNTS_AND_CONTACTS :
                    P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS;
    }

    /**
     * starts the p2p service with the specified requests.
     * 
     * @param rTypesX - request types
     * @param rParamsX - requet parameter data.
     * @param hasUiX - true to tag the request with a request id.
     */
    public final void startP2PService(final int[] rTypesX,
            final Bundle[] rParamsX,
            final boolean hasUiX) {

        // Start an active P2P Service that makes all the P2P calls.
        final Intent serviceIntent =
            new Intent(context, P2PService.class);

        // Set the request types, request id and parameters in the intent.
        serviceIntent.putExtra("p2p_service_requesttypes", rTypesX);
        // Id 0 marks internal loads. onRequestProcessingComplete uses the id to tell them from UI
        // requests.
        serviceIntent.putExtra("p2p_service_requestid",
            hasUiX ? System.currentTimeMillis() : 0L);

        // rParamsX must be at least as long as rTypesX. Parameter i goes under the key "i", e.g.
        // types {1034, 1035} use keys "0" and "1".
        for (int i = 0; i < rTypesX.length; i++) {
            serviceIntent.putExtra(
                Integer.toString(i), rParamsX[i]);
        }

        context.startService(serviceIntent);
    }
    
    /**
     * called when requests have finished processing.
     * 
     * @param requestIdX - request id
     */
    @Override
    public void onRequestProcessingComplete(
            final long requestIdX) {
        
        P2PDataStatus status;
        
        // For a UI request, hasError is cleared so the next computeStatus can request failed data
        // again.
        if (0L == requestIdX) {
            status = computeStatus();
            logDebug("onRequestProcessingComplete " + status.name());
        }
        else {
            status = P2PDataStatus.EXTERNAL_P2P_REQUEST;
            hasError = false;
            logDebug("onRequestProcessingComplete " + status.name());
        }
        
        listener.onDataStatusChanged(status);
    }
    
    /**
     * called when request types have changed.
     * 
     * @param rTypesX - request types
     */
    public void onRequestTypesChanged(final int[] rTypesX) {
        // Do nothing at the moment
    }

    /**
     * Stops all requests.
     */
    public void stopAllRequests() {
        logDebug("stopAllRequests");

        final Intent serviceIntent =
            new Intent(context, P2PService.class);
        context.stopService(serviceIntent);
    }
    
    /**
     * saves the state of the data manager in the bundle
     * 
     * @param bundleX - the bundle to store the state in.
     */
    public void saveState(final Bundle bundleX) {
        // These keys must match restoreState. Missing keys restore as 0 or false. maxRetryCount is
        // not saved because it comes from resources.
        bundleX.putInt("p2p_datamanager_retry_count", retryCount);
        bundleX.putBoolean("p2p_datamanager_is_error", hasError);
        bundleX.putBoolean("p2p_datamanager_is_reload", reloading);
        bundleX.putBoolean(
                "p2p_datamanager_do_clear_on_exit", doClearOnExit);
        bundleX.putBoolean("p2p_datamanager_on_hold_in_oob", onHoldInOob);
    }

    /**
     * restores the state of the data manager from the bundle.
     * 
     * @param bundleX - the bundle containing the data manager state.
     */
    public void restoreState(final Bundle bundleX) {
        retryCount = bundleX.getInt("p2p_datamanager_retry_count");
        hasError = bundleX.getBoolean("p2p_datamanager_is_error");
        reloading = bundleX.getBoolean("p2p_datamanager_is_reload");
        doClearOnExit =
                bundleX.getBoolean("p2p_datamanager_do_clear_on_exit");
        onHoldInOob = bundleX.getBoolean("p2p_datamanager_on_hold_in_oob");
    }

    /**
     * pauses the p2p data manager
     */
    public void pause() {
        logDebug("paused");
        
        // Unregistering stops this instance from receiving messages until initialize registers it
        // again.
        DataStore.getInstance().unregisterMessageHandler(P2PService.MESSAGE_HANDLER_KEY);
    }

    /**
     * notify if on hold status should go to on hold in oob?
     * 
     * @param onHoldInOobX - true if on hold status should go to on hold in oob
     */
    public void setOnHoldInOob(final boolean onHoldInOobX) {
        final P2PUserDataContainer user =
                getUserContainer();
        
        // Ignored unless a user container exists with ON_HOLD status.
        if ((user != null) && (P2PUserStatusEnum.ON_HOLD == user.getStatus())) {
            onHoldInOob = onHoldInOobX;
        }
    }

    /**
     * reloads the p2p data.
     */
    public final void reload() {
        // The flag makes computeStatus send 1056 instead of 1032, but only while the user
        // container is absent. resetData(true) clears the containers first.
        reloading = true;
        initialize();
    }

    /**
     * clears the p2p cache and the message queue
     * @param reloadX - should we reload after clearing the cache
     */
    public void resetData(final boolean reloadX) {

        clearCache();

        hasError = false;
        retryCount = 0;

        if (reloadX) {
            reload();
        }
    }

    /**
     * requests clearing of the p2p cache on exit.
     */
    public void requestClearOnExit() {
        doClearOnExit = true;
    }

    /**
     * clears the p2p cache on exit, cache will only be cleared if requestClearOnExit
     * was called prior to this method.
     */
    public void handleClearOnExit() {
        // The flag is reset before clearing, so each request clears the cache only once.
        if (doClearOnExit) {
            doClearOnExit = false;
            clearCache();
        }
    }
    
    /**
     * Returns the p2p data changes container.
     * 
     * @return the p2p data changes container
     */
    public final P2PDataChangesContainer getDataChangesContainer() {
        return
                (P2PDataChangesContainer)
                    DataStore.getInstance().getContainer(
                          P2PDataChangesContainer.class.getName());
    }
    
    /**
     * Returns the p2p fi container.
     * 
     * @return the p2p fi container
     */
    public final P2PFIDataContainer getFiContainer() {
        return
                (P2PFIDataContainer)
                    DataStore.getInstance().getContainer(
                            P2PFIDataContainer.class.getName());
    }
    
    /**
     * Returns the p2p user container.
     * 
     * @return the p2p user container
     */
    public final P2PUserDataContainer getUserContainer() {
        return
                (P2PUserDataContainer)
                    DataStore.getInstance().getContainer(
                            P2PUserDataContainer.class.getName());
    }
    
    /**
     * Returns the p2p accounts container.
     * 
     * @return the p2p accounts container
     */
    public final P2PAccountsDataContainer getAccountsContainer() {
        return
                (P2PAccountsDataContainer)
                    DataStore.getInstance().getContainer(
                            P2PAccountsDataContainer.class.getName());
    }
    
    /**
     * Returns the p2p contacts container.
     * 
     * @return the p2p contacts container
     */
    public final P2PContactsDataContainer getContactsContainer() {
        return
                (P2PContactsDataContainer)
                    DataStore.getInstance().getContainer(
                            P2PContactsDataContainer.class.getName());
    }
    
    /**
     * Returns the status of the contacts list.
     * 
     * @param contactsContainerX - container for the contacts
     * 
     * @return the status of the contacts list
     */
    public final P2PDataStatus getContactsStatus(
            final P2PContactsDataContainer contactsContainerX) {
        
        P2PDataStatus status = P2PDataStatus.INVALID_P2P_CONTACTS;
        
        if ((contactsContainerX != null) &&
                contactsContainerX.hasValidData()) {
            status = P2PDataStatus.VALID_P2P_CONTACTS;
        }
        
        return status;
    }
}
