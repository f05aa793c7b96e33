/*
 * Wraps the user, company and branch lookups for the auth screens. Each lookup is given a
 * `MutableLiveData.setValue` as its callback, and observers see the result through the matching
 * read-only `LiveData`.
 */
package com.norlarex.orderconfirmation.ui.auth;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Company;
import com.selnenix.core.model.User;
import com.selnenix.core.service.BranchService;
import com.selnenix.core.service.CompanyService;
import com.selnenix.core.service.UserService;

public class AuthViewModel extends ViewModel {

    private final MutableLiveData<User> user = new MutableLiveData<>();
    private final MutableLiveData<Company> company = new MutableLiveData<>();
    private final MutableLiveData<Branch> branch = new MutableLiveData<>();

    public LiveData<User> onUser = user;
    public LiveData<Company> onCompany = company;
    public LiveData<Branch> onBranch = branch;

    public void authenticateUser(String username, String password) {
        // Passing `setValue` means the callback must arrive on the main thread, which `LiveData`
        // requires for `setValue`; a `null` user tells the observers that the login failed.
        UserService.authenticateUser(user::setValue, username, password);
    }

    public void findCompanyById(int companyId) {
        CompanyService.findCompanyByID(company::setValue, companyId);
    }

    public void findBranchById(int branchId) {
        // Passes `"all"` through unchanged as the third argument.
        BranchService.findBranchByID(branch::setValue, branchId, "all");
    }
}
