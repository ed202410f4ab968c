/*
 * Drives ProfileEditorViewModel and ProfilesViewModel against a real GatewayProfileRepositoryImpl
 * backed by an in-memory MemoryProfileStore, so the tests can read the store's contents and write
 * count directly. All coroutines the view models launch are queued on one StandardTestDispatcher
 * that stands in for Main, and nothing runs until a test calls advanceUntilIdle. So a check made
 * before that call sees only the state each handler sets synchronously. JUnit builds a new
 * instance for every test, so each test starts with an empty store and repository.
 */
package com.renvenor.feature.agents.ui.profiles

import com.renvenor.data.repository.GatewayProfileRepositoryImpl
import com.renvenor.data.repository.MemoryProfileStore
import com.renvenor.domain.model.GatewayProfileDraft
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.domain.model.ProfileValidationError
import com.renvenor.domain.usecase.DeleteGatewayProfileUseCase
import com.renvenor.domain.usecase.GetGatewayProfileUseCase
import com.renvenor.domain.usecase.ObserveGatewayProfilesUseCase
import com.renvenor.domain.usecase.ObserveSelectedGatewayProfileUseCase
import com.renvenor.domain.usecase.SaveGatewayProfileUseCase
import com.renvenor.domain.usecase.SelectGatewayProfileUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class ProfileViewModelsTest {
    private val dispatcher = StandardTestDispatcher()
    private val store = MemoryProfileStore()
    private val repository = GatewayProfileRepositoryImpl(store)

    init {
        // Installed in the constructor so that Main is already the test dispatcher when the view
        // models in each test launch their work; resetMain in @After restores it for other test
        // classes.
        Dispatchers.setMain(dispatcher)
    }

    @After
    fun resetMain() = Dispatchers.resetMain()

    private fun editor(id: String? = null) =
        ProfileEditorViewModel(id, GetGatewayProfileUseCase(repository), SaveGatewayProfileUseCase(repository))

    /**
     * runTest is given the same dispatcher that serves as Main, so advanceUntilIdle inside the
     * body also drains the coroutines that the view models queued.
     */
    private fun test(body: suspend TestScope.() -> Unit) = runTest(dispatcher) { body() }

    @Test
    fun aSaveInFlightIgnoresFurtherTaps() = test {
        val vm = editor()
        vm.onNameChange("Home")
        vm.onEndpointChange("wss://home.example")
        vm.onSave()
        // This second tap arrives before the queued save has run, so only the editor's in-flight
        // guard can stop a second profile from being stored.
        vm.onSave()
        advanceUntilIdle()
        assertTrue(vm.uiState.value.saved)
        assertEquals(1, store.stored.profiles.size)
    }

    @Test
    fun invalidFieldsShowErrorsWithoutSavingAndWssDropsTheOptIn() = test {
        val vm = editor()
        vm.onEndpointChange("ws://home")
        vm.onAllowInsecureChange(true)
        vm.onEndpointChange("wss://home")
        assertFalse(vm.uiState.value.allowInsecureTransport)
        vm.onSave()
        // The name was never set, so validation has to report NAME_BLANK, and the write count
        // shows that nothing reached the store.
        assertTrue(vm.errorFor(ProfileValidationError.NAME_BLANK))
        assertEquals(0, store.writes)
    }

    @Test
    fun aDuplicateAddressIsFlaggedUntilTheAddressChanges() = test {
        repository.create(GatewayProfileDraft("Home", GatewayProfileType.LAN, "wss://home.example", false))
        val vm = editor()
        vm.onNameChange("Copy")
        // The stored address has no trailing slash, so the duplicate flag shows that the check
        // treats the two spellings as one endpoint; editing the address must clear the flag at
        // once, without waiting for the dispatcher.
        vm.onEndpointChange("wss://home.example/")
        vm.onSave()
        advanceUntilIdle()
        assertTrue(vm.uiState.value.duplicateEndpoint)
        vm.onEndpointChange("wss://copy.example")
        assertFalse(vm.uiState.value.duplicateEndpoint)
    }

    @Test
    fun anEditorForAMissingIdIsNotFound() = test {
        val vm = editor("missing")
        // Right after construction the lookup is still queued on the test dispatcher, so the
        // editor reports loading until advanceUntilIdle lets it find nothing.
        assertTrue(vm.uiState.value.loading)
        advanceUntilIdle()
        assertTrue(vm.uiState.value.notFound)
    }

    @Test
    fun profilesDeleteOnlyTheConfirmedTargetAndIgnoreUnknownSelections() = test {
        repository.create(GatewayProfileDraft("Home", GatewayProfileType.LAN, "wss://home.example", false))
        val vm = ProfilesViewModel(
            ObserveGatewayProfilesUseCase(repository),
            ObserveSelectedGatewayProfileUseCase(repository),
            SelectGatewayProfileUseCase(repository),
            DeleteGatewayProfileUseCase(repository),
        )
        advanceUntilIdle()
        val home = vm.uiState.value.profiles.single()
        assertEquals(home.id, vm.uiState.value.selectedId)
        // An unknown id must leave the selection unchanged, and a dismissed request must leave
        // nothing behind for the confirm that follows to delete.
        vm.onSelect("missing")
        vm.onDeleteRequested(home)
        vm.onDeleteDismissed()
        vm.onDeleteConfirmed()
        advanceUntilIdle()
        assertEquals(home.id, vm.uiState.value.selectedId)
        assertEquals(1, vm.uiState.value.profiles.size)

        // Deleting the only profile, which is also the selected one, must empty the list and clear
        // both the pending deletion and the selection.
        vm.onDeleteRequested(home)
        vm.onDeleteConfirmed()
        advanceUntilIdle()
        assertTrue(vm.uiState.value.isEmpty)
        assertNull(vm.uiState.value.pendingDeletion)
        assertNull(vm.uiState.value.selectedId)
    }
}
