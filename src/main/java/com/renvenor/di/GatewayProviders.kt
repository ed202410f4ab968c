/*
 * Supplies Hilt with the storage objects and domain use cases it cannot construct by itself, all
 * in the app-wide singleton component. The two stores are built once from the application Context
 * and shared. The use cases are unscoped, so each injection gets a new wrapper around the
 * singleton repository that GatewayBindings binds for its interface.
 */
package com.renvenor.di

import android.content.Context
import com.renvenor.base.android.security.SecretStorage
import com.renvenor.base.android.security.SecretStore
import com.renvenor.data.profile.ProfileStore
import com.renvenor.data.profile.SharedPreferencesProfileStore
import com.renvenor.domain.repository.AgentRepository
import com.renvenor.domain.repository.GatewayConnectionRepository
import com.renvenor.domain.repository.GatewayProfileRepository
import com.renvenor.domain.usecase.ConnectToGatewayUseCase
import com.renvenor.domain.usecase.DeleteGatewayProfileUseCase
import com.renvenor.domain.usecase.DisconnectGatewayUseCase
import com.renvenor.domain.usecase.GetAgentsUseCase
import com.renvenor.domain.usecase.GetGatewayProfileUseCase
import com.renvenor.domain.usecase.ObserveConnectionStateUseCase
import com.renvenor.domain.usecase.ObserveGatewayProfilesUseCase
import com.renvenor.domain.usecase.ObserveSelectedGatewayProfileUseCase
import com.renvenor.domain.usecase.SaveGatewayProfileUseCase
import com.renvenor.domain.usecase.SelectGatewayProfileUseCase
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/** Provides the mutable stores and domain use cases that cross the connection feature boundary. */
@Module
@InstallIn(SingletonComponent::class)
object GatewayProviders {

    /**
     * Scoped as a singleton so DeviceCredentialStore, which keeps the device identity and
     * per-gateway credentials through this interface, always works with one SecretStore instance;
     * the application Context is used because the store is shared app-wide rather than tied to one
     * screen.
     */
    @Provides
    @Singleton
    fun provideSecretStorage(@ApplicationContext context: Context): SecretStorage = SecretStore(context)

    /**
     * The use case providers carry no scope, so each request builds a new lightweight object;
     * shared state lives only in the singleton repository passed in.
     */
    @Provides
    fun provideConnectToGateway(repository: GatewayConnectionRepository): ConnectToGatewayUseCase =
        ConnectToGatewayUseCase(repository)

    @Provides
    fun provideDisconnectGateway(repository: GatewayConnectionRepository): DisconnectGatewayUseCase =
        DisconnectGatewayUseCase(repository)

    @Provides
    fun provideObserveConnectionState(repository: GatewayConnectionRepository): ObserveConnectionStateUseCase =
        ObserveConnectionStateUseCase(repository)

    @Provides
    fun provideGetAgents(repository: AgentRepository): GetAgentsUseCase = GetAgentsUseCase(repository)

    /**
     * Also a singleton built from the application Context, so every consumer of ProfileStore goes
     * through the same SharedPreferencesProfileStore instance.
     */
    @Provides
    @Singleton
    fun provideProfileStore(@ApplicationContext context: Context): ProfileStore =
        SharedPreferencesProfileStore(context)

    /**
     * The profile use cases from here down all wrap the one GatewayProfileRepository singleton, so
     * observing, reading, saving, deleting and selecting profiles act on a single shared
     * repository instance.
     */
    @Provides
    fun provideObserveGatewayProfiles(repository: GatewayProfileRepository): ObserveGatewayProfilesUseCase =
        ObserveGatewayProfilesUseCase(repository)

    @Provides
    fun provideObserveSelectedGatewayProfile(repository: GatewayProfileRepository): ObserveSelectedGatewayProfileUseCase =
        ObserveSelectedGatewayProfileUseCase(repository)

    @Provides
    fun provideGetGatewayProfile(repository: GatewayProfileRepository): GetGatewayProfileUseCase =
        GetGatewayProfileUseCase(repository)

    @Provides
    fun provideSaveGatewayProfile(repository: GatewayProfileRepository): SaveGatewayProfileUseCase =
        SaveGatewayProfileUseCase(repository)

    @Provides
    fun provideDeleteGatewayProfile(repository: GatewayProfileRepository): DeleteGatewayProfileUseCase =
        DeleteGatewayProfileUseCase(repository)

    @Provides
    fun provideSelectGatewayProfile(repository: GatewayProfileRepository): SelectGatewayProfileUseCase =
        SelectGatewayProfileUseCase(repository)
}
