/*
 * Presents MATLAB's own license, as reported by the native license manager, through the License
 * interface. Each value is fetched from the manager on first request and cached in a nullable
 * field, where null means not fetched yet. Status starts at INITIAL and changes only through
 * setLicenseStatus. The user locking string and the locking strings are overwritten by the license
 * list builder with data from a local license file that shares this license's encryption key.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;
import com.mathworks.services.lmgr.NativeLmgr;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;

import java.util.ArrayList;
import java.util.Collection;

class NativeLmgrLicenseAdapter implements License
{

   private final NativeLmgr fLmgr;

   /**
    * A null result from the manager is not cached, so the manager is queried again on the next
    * call.
    */
   private String fLicenseNumber = null;
   private Integer fValidationInterval = null;
   private String fEncryptionKey = null;

   private Boolean fIsSNULicense = null;
   private Boolean fIsNetworkLicense = null;

   private LicenseStatus fStatus = null;

   private Integer fEntId = null;
   private ActivationType fActType = null;
   private LicenseOption fLicOpt = null;

   private String fUserLockingString = null;
   private Collection<String> fLockingStringList = new ArrayList<String>();

   NativeLmgrLicenseAdapter(NativeLmgr lmgr) {
      fLmgr = lmgr;
      fStatus = LicenseStatus.INITIAL;
   }

   @Override
   public String getLicenseNumber()
   {
      if(fLicenseNumber == null)
      {
         fLicenseNumber = fLmgr.getLicenseNumber();
      }

      return fLicenseNumber;
   }

   @Override
   public int getValidationInterval()
   {
      if(fValidationInterval == null)
      {
         fValidationInterval = fLmgr.getValidationInterval();
      }

      return fValidationInterval.intValue();
   }

   String getEncryptionKey()
   {
      if(fEncryptionKey == null)
      {
         fEncryptionKey = fLmgr.getEncryptionKey();
      }

      return fEncryptionKey;
   }

   @Override
   public boolean isSNULicense()
   {
      if(fIsSNULicense == null)
      {
         fIsSNULicense = Boolean.valueOf(fLmgr.isSNULicense());
      }

      return fIsSNULicense.booleanValue();
   }

   @Override
   public boolean isNetworkLicense()
   {
      if(fIsNetworkLicense == null)
      {
         fIsNetworkLicense = Boolean.valueOf(fLmgr.isNetworkLicense());
      }

      return fIsNetworkLicense.booleanValue();
   }

   @Override
   public int getEntitlementId()
   {
      if(fEntId == null)
      {
         final String entId = fLmgr.getEntitlementId();
         try
         {
            // A non-numeric or null id from the manager becomes 0, which getLicenseString treats
            // as no entitlement.
            fEntId = Integer.parseInt(entId);

         }
         catch (NumberFormatException e)
         {
            fEntId = 0;
         }
      }

      return fEntId.intValue();
   }

   @Override
   public ActivationType getActivationType()
   {
      if(fActType == null)
      {
         String type = fLmgr.getActivationType();
         try
         {
            int typeValue = Integer.parseInt(type);
            fActType = ActivationType.getActivationType(typeValue);
         }
         catch (NumberFormatException e)
         {
            // Non-numeric text maps to UNRECOGNIZED; numeric values are mapped by ActivationType.
            fActType = ActivationType.UNRECOGNIZED;
         }
      }

      return fActType;
   }

   @Override
   public LicenseOption getLicenseOption()
   {
      if(fLicOpt == null)
      {
         fLicOpt = LicenseOption.getLicenseOption(fLmgr.getLicenseOption());
      }

      return fLicOpt;
   }

   @Override
   public LicenseStatus getLicenseStatus()
   {
      return fStatus;
   }

   /**
    * Override Matlab's status.
    * @param stat the new status
    */
   public void setLicenseStatus(LicenseStatus stat)
   {
      fStatus = stat;
   }

   @Override
   public String getLicenseString()
   {
      // A numeric license number is returned as is; otherwise a positive entitlement id replaces
      // it. For example, license number abc with entitlement 123 gives 123, and with no usable
      // entitlement it gives abc.
      String licString = getLicenseNumber();
      try
      {
         Integer.parseInt(getLicenseNumber());
      }
      catch(final NumberFormatException e)
      {
         if(getEntitlementId() > 0)
         {
            licString = String.valueOf(getEntitlementId());
         }
      }

      return licString;
   }

   @Override
   public String getUserLockingString()
   {
      if(fUserLockingString == null)
      {
         fUserLockingString = fLmgr.getUserLockingString();
      }

      return fUserLockingString;
   }

   @Override
   public Collection<String> getLockingStrings()
   {
      return fLockingStringList;
   }

   /**
    * Override the locking string from the matlab license with what is available locally
    */
   void overrideUserLockingString(String lockingString)
   {
      // Once this field holds a non-null value, the manager is no longer asked for the locking
      // string.
      fUserLockingString = lockingString;
   }

   void setLockingStrings(Collection<String> lockingString)
   {
      // Keeps the given collection itself, so later changes to it show through getLockingStrings.
      fLockingStringList = lockingString;
   }
}
