/*
 * Example that signs in through the launched login screen, builds a P2PDataManager whose listener
 * prints each result and each status, calls initialize, and pumps the started P2P services until
 * the data is ready. It then prints each account and payee from the manager's containers.
 */
package com.banking.bankinglibrary.p2p;

import android.app.Application;
import android.os.Bundle;

import com.banking.bankinglibrary.ShellTestSupport;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.p2p.P2PDataManager.P2PDataStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import signalers.SignalerException;

/**
 * Example: signs in on the app's login screen, then loads the user's P2P data through
 * P2PDataManager and P2PService from the backend stand-in, printing each status and the result.
 * Run alone: mvn -q -B test -Dtest=P2PExample
 */
@RunWith(RobolectricTestRunner.class)
public class P2PExample {

    @Test
    public void loadP2PData() {
        // Sign-in happens before the manager is built, so its requests run for a signed-in user.
        ShellTestSupport.signIn(ShellTestSupport.launch(), ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        final Application app = RuntimeEnvironment.getApplication();
        // The listener fills this list, and the waitFor condition reads it to decide when loading
        // has finished.
        final List<P2PDataStatus> statuses = new ArrayList<>();
        final P2PDataManager manager = new P2PDataManager(app, new SignalerException() {
            @Override
            public void onRequestSuccess(final int requestType, final Bundle data) {
                System.out.println("loaded request type " + requestType);
            }

            @Override
            public void onRequestError(final int requestType, final Bundle data, final int errorType) {
                System.out.println("request type " + requestType + " failed: " + errorType);
            }

            @Override
            public void onDataStatusChanged(final P2PDataStatus status) {
                System.out.println("status " + status);
                statuses.add(status);
            }
        });

        manager.initialize();
        ShellTestSupport.waitFor(() -> {
            // Passes null for the request list because this example does not record request types.
            P2PServiceRunner.runStarted(app, null);
            // initialize reports data that is loaded already as EXTERNAL_P2P_REQUEST
            return statuses.contains(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS)
                || statuses.contains(P2PDataStatus.EXTERNAL_P2P_REQUEST);
        });

        // Both loops rely on the accounts and contacts containers being set once either awaited
        // status has arrived.
        for (final P2PAccountsDataContainer.Account account : manager.getAccountsContainer().getAccounts()) {
            System.out.println("account " + account.name + ": " + account.balance);
        }
        for (final P2PContactsDataContainer.Contact contact : manager.getContactsContainer().getContacts()) {
            System.out.println("payee " + contact.name + " <" + contact.token + ">");
        }
    }
}
