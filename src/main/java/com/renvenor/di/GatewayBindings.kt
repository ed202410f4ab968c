/*
 * Tells Hilt which concrete repository class to supply wherever a gateway-domain repository
 * interface is requested, within the app-wide singleton component; the methods are abstract, so
 * Hilt generates the wiring and no method body ever runs.
 */
package com.renvenor.di

import com.renvenor.data.repository.AgentRepositoryImpl
import com.renvenor.data.repository.GatewayConnectionRepositoryImpl
import com.renvenor.data.repository.GatewayProfileRepositoryImpl
import com.renvenor.domain.repository.AgentRepository
import com.renvenor.domain.repository.GatewayConnectionRepository
import com.renvenor.domain.repository.GatewayProfileRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Binds connection-owned persistence or representation adapters to their gateway-domain ports. */
@Module
@InstallIn(SingletonComponent::class)
abstract class GatewayBindings {

    @Binds
    @Singleton
    abstract fun bindAgentRepository(impl: AgentRepositoryImpl): AgentRepository

    @Binds
    @Singleton
    abstract fun bindGatewayConnectionRepository(impl: GatewayConnectionRepositoryImpl): GatewayConnectionRepository

    @Binds
    @Singleton
    abstract fun bindGatewayProfileRepository(impl: GatewayProfileRepositoryImpl): GatewayProfileRepository
}
