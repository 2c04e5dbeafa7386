/*
 * Lazily builds and caches two AmazonSNSClient instances for the US_EAST_1 region, each signed
 * with Cognito caching credentials from the identPool string resource. getSNSClient backs endpoint
 * creation, endpoint deletion and unsubscribing, while getSNSClientTopic backs subscribing. The
 * clients live in static fields, so every caller in the process shares the same two instances.
 */
package com.pridera.app.aws;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.pridera.app.AppController;
import com.pridera.app.R;

public class AWSManager {


    private static CognitoSyncManager syncClient = null;
    private static CognitoSyncManager syncClientTopic = null;

    private static AmazonSNSClient snsClient = null;
    private static AmazonSNSClient snsClientTopic = null;

    public static AmazonSNSClient getSNSClient()
    {
        // Only the inner snsClient check decides whether a client is created; once it exists, the
        // provider built here is not attached to anything and the cached client is returned.
        if (syncClient == null) {
            Regions myRegion = Regions.US_EAST_1;
            CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(
                    AppController.getInstance().getApplicationContext(),
                    AppController.getInstance().getApplicationContext().getResources()
                            .getString(R.string.identPool),
                    myRegion
            );

            if (snsClient == null)
            {
                snsClient = new AmazonSNSClient(cognitoProvider);
                // The client's region is set to the same region the credentials provider was built
                // for.
                snsClient.setRegion(Region.getRegion(myRegion));
            }

        }


        return snsClient;

    }

    public static AmazonSNSClient getSNSClientTopic()
    {
        // Same pattern as getSNSClient, but filling snsClientTopic, so the two getters never hand
        // out the same object.
        if (syncClientTopic == null) {
            Regions myRegion = Regions.US_EAST_1;

            CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(
                    AppController.getInstance().getApplicationContext(),
                    AppController.getInstance().getApplicationContext().getResources()
                            .getString(R.string.identPool),
                    myRegion
            );

            if (snsClientTopic == null) {
                snsClientTopic = new AmazonSNSClient(cognitoProvider);
                snsClientTopic.setRegion(Region.getRegion(myRegion));
            }
        }


        return snsClientTopic;

    }
}
